// Stand-in for the requirements server (RPX): a requirement; its tag is its type's prefix and its number.
package com.bravoria.reqpro.rpx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class _Requirement extends Item {
	_ReqType type;
	int number, tableFlag;
	String text, richText = "", versionLabel = "";
	final _Requirement parent;
	_Package pkg;
	final _Relationships traces = new _Relationships(this);
	// attribute key to the text, or to the selected _ListItem of a list attribute
	final Map<Integer, Object> values = new HashMap<>();
	final List<_Resource> resources = new ArrayList<>();

	_Requirement(Project p, String name, String text, _ReqType type, _Requirement parent) {
		super(p, "RQREQUIREMENTS", name);
		this.text = text;
		this.type = type;
		this.parent = parent;
		number = type.nextNumber();
		pkg = parent == null ? p.root : parent.pkg;
	}

	public String getTag() {
		return type.prefix + number;
	}

	public String getText() {
		return text;
	}

	public void setText(String s) {
		text = s;
		mark();
	}

	public String getRichText() {
		return richText;
	}

	public void setRichText(String s) {
		richText = s;
		mark();
	}

	public int getTableFlag() {
		return tableFlag;
	}

	public void setTableFlag(int f) {
		tableFlag = f;
		mark();
	}

	public String getVersionLabel() {
		return versionLabel;
	}

	public void setVersionLabel(String s) {
		versionLabel = s;
		mark();
	}

	public _ReqType getReqType() {
		return type;
	}

	public void ChangeReqType(String t, int kind) throws IOException {
		type = (_ReqType) p.reqTypes.getItem(t, kind);
		number = type.nextNumber();
		mark();
	}

	public _Requirement getParent() {
		return parent;
	}

	public _Package getPackage() {
		return pkg;
	}

	public _Relationships getTracesTo() {
		return traces;
	}

	public List<_Resource> getResources() {
		return resources;
	}

	public void Refresh(int weight) {
		// a requirement is live in this store: there is nothing to reload
	}

	public Project getApplication() {
		return p;
	}

	public _AttrValue getAttrValue(String label, int kind) throws IOException {
		return new _AttrValue(this, type.getAttr(label, kind));
	}
}
