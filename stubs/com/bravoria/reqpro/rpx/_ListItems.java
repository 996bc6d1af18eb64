// Stand-in for the requirements server (RPX): the list items of a list attribute.
package com.bravoria.reqpro.rpx;

public class _ListItems extends Coll<_ListItem> {
	private final Project p;

	_ListItems(Project p) {
		this.p = p;
	}

	public Object Add(int rank, String text, boolean isDefault) {
		return add(new _ListItem(p, text, rank, isDefault));
	}
}
