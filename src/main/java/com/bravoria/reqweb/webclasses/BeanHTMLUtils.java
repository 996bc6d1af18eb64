package com.bravoria.reqweb.webclasses;

/**
 * The page's HTML helpers.
 */
public class BeanHTMLUtils extends BeanTrace {
	/**
	 * Escapes text for HTML content and attribute values.
	 */
	public static String escape(Object value) {
		// The & is replaced first so that the entities added after it are not escaped twice; null
		// becomes "null".
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
