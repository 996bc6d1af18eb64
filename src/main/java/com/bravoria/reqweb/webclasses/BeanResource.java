package com.bravoria.reqweb.webclasses;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The application's numbered strings, from the resource bundle ReqWebResources for a locale.
 */
public class BeanResource extends BeanTrace {
	private ResourceBundle bundle;

	public void initialize(Locale locale) {
		bundle = ResourceBundle.getBundle("ReqWebResources", locale);
		initialized = true;
	}

	/**
	 * The id is looked up as its decimal string, so 42 reads key "42"; throws before initialize or
	 * for a missing key.
	 */
	public String resStr(int id) {
		return bundle.getString(String.valueOf(id));
	}
}
