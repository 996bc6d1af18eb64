// Stand-in for the requirements server (RPX): one list item of a requirement's list attribute value.
package com.bravoria.reqpro.rpx;

public class _ListItemValue {
	private final _AttrValue attributeValue;
	private final _ListItem listItem;

	_ListItemValue(_AttrValue attributeValue, _ListItem listItem) {
		this.attributeValue = attributeValue;
		this.listItem = listItem;
	}

	public void setSelected(boolean on) {
		if (on) {
			attributeValue.requirement.values.put(attributeValue.attribute.key, listItem);
		} else {
			attributeValue.requirement.values.remove(attributeValue.attribute.key, listItem);
		}
		attributeValue.requirement.mark();
	}
}
