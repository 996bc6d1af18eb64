// Stand-in for the requirements server (RPX): a pool of server processes for one key.
package com.bravoria.reqpro.rpx;

import java.util.ArrayList;
import java.util.List;

public class RPXPool {
	static final int LIMIT = 10;
	private final List<RPXInstance> idle = new ArrayList<>(), busy = new ArrayList<>();
	private int pingInterval;

	public synchronized RPXInstance getRPX(String client) throws Exception {
		RPXInstance instance;
		if (!idle.isEmpty()) {
			instance = idle.remove(0);
		} else if (busy.size() < LIMIT) {
			instance = new RPXInstance();
		} else {
			throw new Exception("The maximum limit of RQProxy process running has been reach");
		}
		busy.add(instance);
		return instance;
	}

	// the instance goes back to the idle ones, or ends when it has to die
	public synchronized void releaseRPX(RPXInstance instance, String client) {
		busy.remove(instance);
		if (instance.hasToDie) {
			instance.close();
		} else {
			idle.add(instance);
		}
	}

	public synchronized void releaseIdleRPXInstances() {
		for (RPXInstance instance : idle) {
			instance.close();
		}
		idle.clear();
	}

	public void setRPXPingInterval(int seconds) {
		pingInterval = seconds;
	}
}
