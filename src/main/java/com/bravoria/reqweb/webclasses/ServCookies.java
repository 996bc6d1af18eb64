package com.bravoria.reqweb.webclasses;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * The application's cookies.
 */
public class ServCookies extends ServReqWebServlet {
	/**
	 * Adds the cookie to the response and returns it.
	 */
	public Cookie getReqWebCookie(PageContext pc, String name, String value) {
		// No max age, path or domain is set, so the container's defaults apply and it lasts for
		// the browser session.
		Cookie cookie = new Cookie(name, value);
		((HttpServletResponse) pc.getResponse()).addCookie(cookie);
		return cookie;
	}

	/**
	 * Returns the request's cookie of that name, or null.
	 */
	public Cookie getReqWebCookie(PageContext pc, String name) {
		Cookie[] cookies = ((HttpServletRequest) pc.getRequest()).getCookies();
		// getCookies() gives null when the request has no cookies, which the loop condition
		// covers; with duplicate names the first match wins.
		for (int i = 0; cookies != null && i < cookies.length; i++) {
			if (cookies[i].getName().equals(name)) {
				return cookies[i];
			}
		}
		return null;
	}
}
