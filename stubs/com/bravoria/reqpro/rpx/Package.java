// Stand-in for the requirements server (RPX): the bridge's handle on a package, as a package.
package com.bravoria.reqpro.rpx;

public class Package extends iPackage {
	public Package(Object source) {
		super(source);
	}
}
