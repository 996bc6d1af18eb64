package com.bravoria.reqweb.webclasses;

/**
 * The package explorer; the administration tool only initializes it.
 */
public class ServPkgExplorer extends ServReqWebServlet {
}
