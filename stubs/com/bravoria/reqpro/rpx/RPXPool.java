// Stand-in for the requirements server (RPX): a pool of server processes for one key.
package com.bravoria.reqpro.rpx;

import java.util.ArrayList;
import java.util.List;

public class RPXPool {
	static final int LIMIT = 10;
	private final List<RPXInstance> idle = new ArrayList<>(), busy = new ArrayList<>();
	private int pingInterval;

	public synchronized RPXInstance getRPX(String client) throws Exception {
		RPXInstance r;
		if (!idle.isEmpty()) r = idle.remove(0);
		else if (busy.size() < LIMIT) r = new RPXInstance();
		else throw new Exception("The maximum limit of RQProxy process running has been reach");
		busy.add(r);
		return r;
	}

	// the instance goes back to the idle ones, or ends when it has to die
	public synchronized void releaseRPX(RPXInstance r, String client) {
		busy.remove(r);
		if (r.hasToDie) r.close();
		else idle.add(r);
	}

	public synchronized void releaseIdleRPXInstances() {
		for (RPXInstance r : idle)
			r.close();
		idle.clear();
	}

	public void setRPXPingInterval(int seconds) {
		pingInterval = seconds;
	}
}
