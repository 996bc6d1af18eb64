package com.bravoria.reqweb.webclasses;

import javax.servlet.jsp.PageContext;

/**
 * The request's parameters; the page sets UTF-8 as the request's encoding, and the query is read as UTF-8.
 */
public class ServGetParams extends ServReqWebServlet {
	public String getParameter(PageContext pc, String name) {
		// Null when the parameter is absent; with several values, only the first.
		return pc.getRequest().getParameter(name);
	}

	public String[] getParameterValues(PageContext pc, String name) {
		return pc.getRequest().getParameterValues(name);
	}
}
