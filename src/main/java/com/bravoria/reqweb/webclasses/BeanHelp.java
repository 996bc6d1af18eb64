package com.bravoria.reqweb.webclasses;

/**
 * The online help, which is initialized once the resource bean is.
 */
public class BeanHelp extends BeanTrace {
	public void initialize(BeanResource resource) {
		// The flag is copied once; later changes to the resource bean are not followed.
		initialized = resource.getInitialized();
	}
}
