package com.bravoria.reqweb.webclasses;

import javax.servlet.jsp.PageContext;

/**
 * The base of the page's services, which work on the page context of the request.
 */
public class ServReqWebServlet extends BeanTrace {
	protected PageContext pageContext;

	public void initialize(PageContext pc) {
		pageContext = pc;
		initialized = true;
	}

	/**
	 * Unlike initialize, this leaves initialized as it was.
	 */
	public void setPageContext(PageContext pc) {
		pageContext = pc;
	}
}
