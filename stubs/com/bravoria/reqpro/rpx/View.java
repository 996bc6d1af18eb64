// Stand-in for the requirements server (RPX): a view, made in the desktop client and read from the project
// file; it sits in the root package, and a view of type 1 shows the requirements of its primary type.
package com.bravoria.reqpro.rpx;

import java.io.IOException;
import java.util.Date;

public class View extends Item {
	static final String[] TYPES = { "", "Attribute Matrix", "Traceability Matrix", "Traceability Tree" };
	final int viewType;
	final String prefix, created;
	final _Package pkg;

	View(Project p, String name, String spec) {
		super(p, null, name);
		String[] s = spec.split(",");
		viewType = Integer.parseInt(s[0].trim());
		prefix = s[1].trim();
		pkg = p.root;
		created = new Date().toString();
	}

	public View(Object o) {
		super((Item) o);
		View v = (View) o;
		viewType = v.viewType;
		prefix = v.prefix;
		created = v.created;
		pkg = v.pkg;
	}

	public void Refresh() {
		// a view's definition never changes in this store: there is nothing to reload
	}

	public int getViewType() {
		return viewType;
	}

	public String getViewTypeName() {
		return TYPES[viewType];
	}

	public String getVersionDateTime() {
		return created;
	}

	// a view read from the project file has no revision reason
	public String getVersionReason() {
		return "";
	}

	// the project file holds the project's views, which every user sees
	public String getViewVisibilityName() {
		return "Public";
	}

	public _Package getPackage() {
		return pkg;
	}

	public _ReqType getPrimaryReqType() throws IOException {
		return (_ReqType) p.reqTypes.getItem(prefix, 4);
	}
}
