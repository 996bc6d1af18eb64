// Stand-in for the requirements server (RPX): the list items of a list attribute.
package com.bravoria.reqpro.rpx;

public class _ListItems extends Coll<_ListItem> {
	private final Project project;

	_ListItems(Project project) {
		this.project = project;
	}

	public Object Add(int rank, String text, boolean isDefault) {
		return add(new _ListItem(project, text, rank, isDefault));
	}
}
