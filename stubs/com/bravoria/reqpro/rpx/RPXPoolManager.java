// Stand-in for the requirements server (RPX): the proxy pools, one for each key.
package com.bravoria.reqpro.rpx;

import java.util.HashMap;
import java.util.Map;

public class RPXPoolManager {
	private final Map<String, RPXPool> pools = new HashMap<>();

	public synchronized RPXPool getRPXPool(String key) {
		return pools.computeIfAbsent(key, poolKey -> new RPXPool());
	}
}
