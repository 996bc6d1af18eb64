// Stand-in for the requirements server (RPX): a requirement type's attributes.
package com.bravoria.reqpro.rpx;

public class _Attrs extends Coll<_Attr> {
	private final _ReqType type;

	_Attrs(_ReqType type) {
		this.type = type;
	}

	public _Attr Add(String label, int rank, boolean autoSuspect, int dataType, String defaultValue, boolean hidden) {
		return add(new _Attr(type.project, label, rank, autoSuspect, dataType, defaultValue, hidden));
	}
}
