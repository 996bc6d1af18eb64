package com.bravoria.reqweb.webclasses;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * The page's trace bean, and the base of its other beans and services: the trace lines queued while the
 * page runs come out as HTML comments when traces are on.
 */
public class BeanTrace {
	private boolean showTraces;
	private final List<String> traces = new ArrayList<>();
	protected boolean initialized;
	protected ServletContext servletContext;
	protected HttpSession session;

	public boolean getShowTraces() {
		return showTraces;
	}

	public void setShowTraces(boolean on) {
		showTraces = on;
	}

	public boolean getInitialized() {
		return initialized;
	}

	public void initialize() {
		initialized = true;
	}

	public void setServletContext(ServletContext context) {
		servletContext = context;
	}

	public void setSession(HttpSession session) {
		this.session = session;
	}

	/**
	 * Both methods lock the bean, so a line added during output waits until the queue is cleared.
	 */
	public synchronized void trace(String line) {
		traces.add(line);
	}

	/**
	 * Returns the queued lines as HTML comments when traces are on, and empties the queue.
	 */
	public synchronized String outputTraces() {
		StringBuilder out = new StringBuilder();
		for (String line : traces) {
			if (showTraces) {
				// "--" can't appear inside an HTML comment, so "a--b" is written "a- -b" and the
				// line can't end the comment early.
				out.append("<!-- ").append(line.replace("--", "- -")).append(" -->\n");
			}
		}
		// The queue is emptied even with traces off, so lines queued then never appear later.
		traces.clear();
		return out.toString();
	}
}
