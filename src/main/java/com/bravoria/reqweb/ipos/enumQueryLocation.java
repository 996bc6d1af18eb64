package com.bravoria.reqweb.ipos;

/**
 * The report reader's query location constants; RPXOperations implements it and uses none of them.
 */
public interface enumQueryLocation {
}
