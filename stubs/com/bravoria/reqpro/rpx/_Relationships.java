// Stand-in for the requirements server (RPX): the traces from a requirement to others.
package com.bravoria.reqpro.rpx;

public class _Relationships extends Coll<_Relationship> {
	private final _Requirement from;

	_Relationships(_Requirement from) {
		this.from = from;
	}

	// the trace to the requirement with that key, or null
	public Object getItem(Object toKey, int kind) {
		for (_Relationship trace : items) {
			if (trace.is(toKey)) {
				return trace;
			}
		}
		return null;
	}

	public Object Add(Integer toKey, int kind, Object project, int option, boolean suspect) {
		from.mark();
		return add(new _Relationship(from, toKey, suspect));
	}
}
