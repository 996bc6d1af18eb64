// Stand-in for the requirements server (RPX): one list item of a requirement's list attribute value.
package com.bravoria.reqpro.rpx;

public class _ListItemValue {
	private final _AttrValue v;
	private final _ListItem li;

	_ListItemValue(_AttrValue v, _ListItem li) {
		this.v = v;
		this.li = li;
	}

	public void setSelected(boolean on) {
		if (on) v.r.values.put(v.a.key, li);
		else v.r.values.remove(v.a.key, li);
		v.r.mark();
	}
}
