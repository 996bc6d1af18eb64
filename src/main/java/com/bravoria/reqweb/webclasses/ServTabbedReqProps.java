package com.bravoria.reqweb.webclasses;

/**
 * The tabbed requirement properties; the administration tool only initializes it.
 */
public class ServTabbedReqProps extends ServReqWebServlet {
}
