package com.bravoria.reqweb.webclasses;

/**
 * The page's location; the administration tool only initializes it.
 */
public class ServLocation extends ServReqWebServlet {
}
