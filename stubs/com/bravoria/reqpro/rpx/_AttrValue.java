// Stand-in for the requirements server (RPX): the value of one attribute of one requirement.
package com.bravoria.reqpro.rpx;

import com.bravoria.rjcb.ComException;

import java.io.IOException;

public class _AttrValue {
	final _Requirement r;
	final _Attr a;

	_AttrValue(_Requirement r, _Attr a) {
		this.r = r;
		this.a = a;
	}

	// the value set, else the attribute's default text or default list item
	public String getText() {
		Object v = r.values.get(a.key);
		if (v instanceof _ListItem) return ((_ListItem) v).name;
		if (v != null || !a.isList()) return v != null ? (String) v : a.defText;
		for (_ListItem li : a.listItems.items)
			if (li.isDefault) return li.name;
		return "";
	}

	public void setText(String s) {
		r.values.put(a.key, s);
		r.mark();
	}

	public _ListItemValue getSelectedListItemValue() throws IOException {
		Object v = r.values.get(a.key);
		if (!(v instanceof _ListItem)) throw new ComException(6, "AttrValue", "No list item of " + a.name + " is selected");
		return new _ListItemValue(this, (_ListItem) v);
	}

	public _ListItemValue getListItemValue(String text, int kind) throws IOException {
		return new _ListItemValue(this, a.getListItem(text, kind));
	}
}
