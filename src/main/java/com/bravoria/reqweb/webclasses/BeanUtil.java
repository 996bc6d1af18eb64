/*
 * Hands an RPX instance back to its pool, naming the client that held it.
 */
package com.bravoria.reqweb.webclasses;

import com.bravoria.reqpro.rpx.RPXInstance;
import com.bravoria.reqpro.rpx.RPXPool;

/**
 * Pool helpers.
 */
public class BeanUtil {
	public void releaseRPXInstance(RPXPool pool, RPXInstance instance, String client) {
		pool.releaseRPX(instance, client);
	}
}
