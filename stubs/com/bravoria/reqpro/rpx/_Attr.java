// Stand-in for the requirements server (RPX): an attribute of a requirement type; data types 0 and 10
// are lists, whose values are list items.
package com.bravoria.reqpro.rpx;

import java.io.IOException;

public class _Attr extends Item {
	int rank, dataType;
	boolean autoSuspect, hidden;
	String defText;
	final _ListItems listItems;

	_Attr(Project project, String label, int rank, boolean autoSuspect, int dataType, String defText, boolean hidden) {
		super(project, "RQUSERDEFINEDFIELDS", label);
		this.rank = rank;
		this.autoSuspect = autoSuspect;
		this.dataType = dataType;
		this.defText = defText;
		this.hidden = hidden;
		listItems = new _ListItems(project);
	}

	public boolean isList() {
		return dataType == 0 || dataType == 10;
	}

	public void setLabel(String value) throws IOException {
		setName(value);
	}

	public int getRank() {
		return rank;
	}

	public void setRank(Integer value) {
		rank = value;
		mark();
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int value) {
		dataType = value;
		mark();
	}

	public String getDefText() {
		return defText;
	}

	public void setDefText(String value) {
		defText = value;
		mark();
	}

	public boolean getAutoSuspect() {
		return autoSuspect;
	}

	public void setAutoSuspect(boolean on) {
		autoSuspect = on;
		mark();
	}

	public boolean getHidden() {
		return hidden;
	}

	public void setHidden(boolean on) {
		hidden = on;
		mark();
	}

	public _ListItems getListItems() {
		return listItems;
	}

	public _ListItem getListItem(String text, int kind) throws IOException {
		return (_ListItem) listItems.getItem(text, kind);
	}
}
