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
	_Requirement parent;
	_Package pkg;
	final _Relationships traces = new _Relationships(this);
	// attribute key to the text, or to the selected _ListItem of a list attribute
	final Map<Integer, Object> values = new HashMap<>();
	final List<_Resource> resources = new ArrayList<>();

	_Requirement(Project project, String name, String text, _ReqType type, _Requirement parent) {
		super(project, "RQREQUIREMENTS", name);
		this.text = text;
		this.type = type;
		this.parent = parent;
		number = type.nextNumber();
		pkg = parent == null ? project.root : parent.pkg;
	}

	public String getTag() {
		return type.prefix + number;
	}

	public String getText() {
		return text;
	}

	// plain text replaces the rich text
	public void setText(String value) {
		text = value;
		richText = "";
		tableFlag = 0;
		mark();
	}

	public String getRichText() {
		return richText;
	}

	public void setRichText(String value) {
		richText = value;
		mark();
	}

	public int getTableFlag() {
		return tableFlag;
	}

	public void setTableFlag(int value) {
		tableFlag = value;
		mark();
	}

	public String getVersionLabel() {
		return versionLabel;
	}

	public void setVersionLabel(String value) {
		versionLabel = value;
		mark();
	}

	public _ReqType getReqType() {
		return type;
	}

	public void ChangeReqType(String typeName, int kind) throws IOException {
		type = (_ReqType) project.reqTypes.getItem(typeName, kind);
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
		return project;
	}

	public _AttrValue getAttrValue(String label, int kind) throws IOException {
		return new _AttrValue(this, type.getAttr(label, kind));
	}
}
