// Stand-in for the requirements server (RPX): a trace from one requirement to another, maybe suspect.
package com.bravoria.reqpro.rpx;

public class _Relationship extends Item {
	final _Requirement from;
	final int to;
	boolean suspect;

	_Relationship(_Requirement from, int to, boolean suspect) {
		super(from.project, null, "");
		this.from = from;
		this.to = to;
		this.suspect = suspect;
	}

	boolean is(Object selector) {
		return selector.equals(to);
	}

	public int getToKey() {
		return to;
	}

	public boolean getSuspect() {
		return suspect;
	}

	public void setSuspect(boolean on) {
		suspect = on;
		from.mark();
	}

	public void Delete() {
		from.traces.items.remove(this);
		from.mark();
	}
}
