package com.bravoria.reqweb.webclasses;

import javax.servlet.http.HttpServletRequest;

/**
 * The main frame, which remembers the page shown in its content frame.
 */
public class BeanMainFrame extends BeanTrace {
	private String contentFrame;

	public void processContentFrame(HttpServletRequest request, BeanHelp help) {
		// Only the servlet path is kept, without the query string.
		contentFrame = request.getServletPath();
		trace("BeanMainFrame: content frame " + contentFrame);
	}
}
