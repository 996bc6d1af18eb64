// Stand-in for the requirements server (RPX): a view, made in the desktop client and read from the project
// file; it sits in the root package, and a view of type 1 shows the requirements of its primary type.
package com.bravoria.reqpro.rpx;

import java.io.IOException;
import java.util.Date;

public class View extends Item {
	static final String[] TYPES = { "", "Attribute Matrix", "Traceability Matrix", "Traceability Tree" };
	final int viewType;
	final String created;
	// the primary type, resolved when the project file is read, so that a new prefix or name keeps it
	final _ReqType primaryType;
	final _Package pkg;

	View(Project project, String name, String spec) throws IOException {
		super(project, null, name);
		String[] parts = spec.split(",");
		viewType = Integer.parseInt(parts[0].trim());
		primaryType = (_ReqType) project.reqTypes.getItem(parts[1].trim(), 4);
		pkg = project.root;
		created = new Date().toString();
	}

	public View(Object source) {
		super((Item) source);
		View view = (View) source;
		viewType = view.viewType;
		primaryType = view.primaryType;
		created = view.created;
		pkg = view.pkg;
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
		return primaryType;
	}
}
