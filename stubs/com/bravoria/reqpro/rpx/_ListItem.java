// Stand-in for the requirements server (RPX): an item of a list attribute.
package com.bravoria.reqpro.rpx;

import java.io.IOException;

public class _ListItem extends Item {
	int rank;
	boolean isDefault;

	_ListItem(Project project, String text, int rank, boolean isDefault) {
		super(project, "RQUSERDEFINEDLISTITEMS", text);
		this.rank = rank;
		this.isDefault = isDefault;
	}

	public void setText(String value) throws IOException {
		setName(value);
	}

	public int getRank() {
		return rank;
	}

	public void setRank(Integer value) {
		rank = value;
		mark();
	}

	public boolean getDefault() {
		return isDefault;
	}

	public void setDefault(boolean on) {
		isDefault = on;
		mark();
	}
}
