// Stand-in for the requirements server (RPX): a package, which holds requirements, views and documents.
package com.bravoria.reqpro.rpx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class _Package extends Item {
	final _Package parent;
	transient List<_Package> elements;

	_Package(Project p, String name, String description, _Package parent) {
		super(p, "RQPACKAGES", name);
		this.description = description;
		this.parent = parent;
	}

	public _Package getParent() {
		return parent;
	}

	// 1 when the group may read (mode 1) or write (mode 2) the package, else 0
	public int GetPermission(int groupKey, int mode) throws IOException {
		return (((_Group) p.groups.getItem(groupKey, 1)).GetPrivilege(String.valueOf(key)) & mode) != 0 ? 1 : 0;
	}

	public void AddElement(Object requirement, int kind, int x) {
		((_Requirement) requirement).pkg = this;
		((_Requirement) requirement).mark();
	}

	public Object CreatePackage(String name, String description, int x) throws IOException {
		_Package c = p.packages.add(new _Package(p, name, description, this));
		p.Save();
		return c;
	}

	// loads the child packages, that getItem looks among
	public void LoadElements(int kind) {
		elements = new ArrayList<>();
		for (_Package c : p.packages.items)
			if (c.parent == this) elements.add(c);
	}

	public Object getItem(String name, int kind, int x) {
		for (_Package c : elements)
			if (c.name.equals(name)) return c;
		return null;
	}

	// the package goes with its child packages; their requirements move to its parent
	public void DeletePackage() throws IOException {
		for (_Package c : new ArrayList<>(p.packages.items))
			if (c.parent == this) c.DeletePackage();
		for (_Requirement r : p.reqs.items)
			if (r.pkg == this) r.pkg = parent;
		p.packages.Remove(this);
		p.Save();
	}
}
