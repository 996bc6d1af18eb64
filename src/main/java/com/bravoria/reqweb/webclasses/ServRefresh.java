package com.bravoria.reqweb.webclasses;

/**
 * Refreshes the page's frames; the administration tool only initializes it.
 */
public class ServRefresh extends ServReqWebServlet {
}
