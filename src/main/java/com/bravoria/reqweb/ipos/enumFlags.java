package com.bravoria.reqweb.ipos;

/**
 * The report reader's flag constants; RPXOperations implements it and uses none of them.
 */
public interface enumFlags {
}
