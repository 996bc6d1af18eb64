package com.bravoria.reqweb.webclasses;

import javax.servlet.jsp.PageContext;

/**
 * The logged-in user's side of the request.
 */
public class ServUser extends ServReqWebServlet {
	public String userHostID(PageContext pc) {
		// The client's host name, or its IP address when the container doesn't resolve it.
		return pc.getRequest().getRemoteHost();
	}
}
