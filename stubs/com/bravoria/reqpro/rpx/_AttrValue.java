// Stand-in for the requirements server (RPX): the value of one attribute of one requirement.
package com.bravoria.reqpro.rpx;

import com.bravoria.rjcb.ComException;

import java.io.IOException;

public class _AttrValue {
	final _Requirement requirement;
	final _Attr attribute;

	_AttrValue(_Requirement requirement, _Attr attribute) {
		this.requirement = requirement;
		this.attribute = attribute;
	}

	// the value set, else the attribute's default text or default list item
	public String getText() {
		Object value = requirement.values.get(attribute.key);
		if (value instanceof _ListItem) {
			return ((_ListItem) value).name;
		}
		if (value != null || !attribute.isList()) {
			return value != null ? (String) value : attribute.defText;
		}
		for (_ListItem listItem : attribute.listItems.items) {
			if (listItem.isDefault) {
				return listItem.name;
			}
		}
		return "";
	}

	public void setText(String value) {
		requirement.values.put(attribute.key, value);
		requirement.mark();
	}

	public _ListItemValue getSelectedListItemValue() throws IOException {
		Object value = requirement.values.get(attribute.key);
		if (!(value instanceof _ListItem)) {
			throw new ComException(6, "AttrValue", "No list item of " + attribute.name + " is selected");
		}
		return new _ListItemValue(this, (_ListItem) value);
	}

	public _ListItemValue getListItemValue(String text, int kind) throws IOException {
		return new _ListItemValue(this, attribute.getListItem(text, kind));
	}
}
