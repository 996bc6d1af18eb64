// Stand-in for the requirements server (RPX): a requirement type, with its attributes.
package com.bravoria.reqpro.rpx;

import java.io.IOException;

public class _ReqType extends Item {
	String prefix, mustContain;
	boolean allowExternal;
	int color, style, initialNumber, lastNumber;
	final _Attrs attrs = new _Attrs(this);

	_ReqType(Project project, String name, String prefix, int color, int style, int initialNumber, String description,
			String mustContain, boolean allowExternal) {
		super(project, "RQREQUIREMENTTYPES", name);
		this.prefix = prefix;
		this.color = color;
		this.style = style;
		this.initialNumber = initialNumber;
		this.description = description;
		this.mustContain = mustContain;
		this.allowExternal = allowExternal;
	}

	boolean is(Object selector) {
		return selector.equals(prefix) || super.is(selector);
	}

	// the number of the type's next requirement
	int nextNumber() {
		return lastNumber = Math.max(lastNumber + 1, initialNumber);
	}

	public String getReqPrefix() {
		return prefix;
	}

	public void setReqPrefix(String value) {
		prefix = value;
		mark();
	}

	public String getMustContain() {
		return mustContain;
	}

	public void setMustContain(String value) {
		mustContain = value;
		mark();
	}

	public boolean getAllowExternalReferences() {
		return allowExternal;
	}

	public void setAllowExternalReferences(boolean on) {
		allowExternal = on;
		mark();
	}

	public int getColor() {
		return color;
	}

	public void setColor(int value) {
		color = value;
		mark();
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int value) {
		style = value;
		mark();
	}

	public int getInitialNumber() {
		return initialNumber;
	}

	public void setInitialNumber(int value) {
		initialNumber = value;
		mark();
	}

	public _Attrs getAttrs() {
		return attrs;
	}

	public _Attr getAttr(String label, int kind) throws IOException {
		return (_Attr) attrs.getItem(label, kind);
	}

	// the logged-in group's privilege on the type
	public int getPermissions() {
		return project.privilege(String.valueOf(key));
	}
}
