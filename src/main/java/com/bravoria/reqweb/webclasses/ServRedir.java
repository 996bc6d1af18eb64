package com.bravoria.reqweb.webclasses;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows errors: the next outputTraces() prints them, with a link to the page to go to, traces on or off.
 */
public class ServRedir extends ServReqWebServlet {
	private final List<String> errors = new ArrayList<>();

	public synchronized void showError(String message, String page) {
		// Message and page are both escaped; an empty page adds no link, and a null page throws.
		errors.add("<div class=\"rwError\">" + BeanHTMLUtils.escape(message)
				+ (page.isEmpty() ? "" : " <a href=\"" + BeanHTMLUtils.escape(page) + "\">" + BeanHTMLUtils.escape(page) + "</a>")
				+ "</div>\n");
	}

	public synchronized String outputTraces() {
		String shown = String.join("", errors);
		errors.clear();
		// Errors come first, and print with traces off, since only the inherited output checks
		// showTraces.
		return shown + super.outputTraces();
	}
}
