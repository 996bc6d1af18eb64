package com.bravoria.reqweb.webclasses;

import com.bravoria.reqpro.rpx.RPXInstance;
import com.bravoria.reqweb.sopi.SOPI;

/**
 * A server instance's bean, which hands out the report reader for the instance's project.
 */
public class BeanRPX {
	private final RPXInstance rpx;

	public BeanRPX(RPXInstance rpx) {
		this.rpx = rpx;
	}

	/**
	 * Each call builds a new SOPI on the instance's current project; none is kept.
	 */
	public SOPI getSOPI() {
		return new SOPI(rpx.getProject());
	}
}
