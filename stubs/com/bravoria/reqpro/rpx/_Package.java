// Stand-in for the requirements server (RPX): a package, which holds requirements, views and documents.
package com.bravoria.reqpro.rpx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class _Package extends Item {
	final _Package parent;
	transient List<_Package> elements;

	_Package(Project project, String name, String description, _Package parent) {
		super(project, "RQPACKAGES", name);
		this.description = description;
		this.parent = parent;
	}

	public _Package getParent() {
		return parent;
	}

	// 1 when the group may read (mode 1) or write (mode 2) the package, else 0
	public int GetPermission(int groupKey, int mode) throws IOException {
		return (((_Group) project.groups.getItem(groupKey, 1)).GetPrivilege(String.valueOf(key)) & mode) != 0 ? 1 : 0;
	}

	public void AddElement(Object requirement, int kind, int option) {
		((_Requirement) requirement).pkg = this;
		((_Requirement) requirement).mark();
	}

	public Object CreatePackage(String name, String description, int option) throws IOException {
		_Package child = project.packages.add(new _Package(project, name, description, this));
		project.Save();
		return child;
	}

	// loads the child packages, that getItem looks among
	public void LoadElements(int kind) {
		elements = new ArrayList<>();
		for (_Package child : project.packages.items) {
			if (child.parent == this) {
				elements.add(child);
			}
		}
	}

	public Object getItem(String name, int kind, int option) {
		for (_Package child : elements) {
			if (child.name.equals(name)) {
				return child;
			}
		}
		return null;
	}

	// the package goes with its child packages; their requirements move to its parent
	public void DeletePackage() throws IOException {
		for (_Package child : new ArrayList<>(project.packages.items)) {
			if (child.parent == this) {
				child.DeletePackage();
			}
		}
		for (_Requirement requirement : project.reqs.items) {
			if (requirement.pkg == this) {
				requirement.pkg = parent;
			}
		}
		project.packages.Remove(this);
		project.Save();
	}
}
