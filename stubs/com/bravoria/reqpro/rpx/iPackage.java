// Stand-in for the requirements server (RPX): the bridge's handle on a package.
package com.bravoria.reqpro.rpx;

import java.io.IOException;

public class iPackage {
	final _Package d;

	public iPackage(Object o) {
		d = o instanceof iPackage ? ((iPackage) o).d : (_Package) o;
	}

	public int getKey() {
		return d.key;
	}

	public String getGUID() {
		return d.guid;
	}

	public void setName(String s) throws IOException {
		d.setName(s);
		d.Save();
	}

	public void setDescription(String s) throws IOException {
		d.setDescription(s);
		d.Save();
	}

	public int GetPermission(int groupKey, int mode) throws IOException {
		return d.GetPermission(groupKey, mode);
	}

	public void AddElement(Object requirement, int kind, int x) {
		d.AddElement(requirement, kind, x);
	}

	public Object CreatePackage(String name, String description, int x) throws IOException {
		return d.CreatePackage(name, description, x);
	}

	public void LoadElements(int kind) {
		d.LoadElements(kind);
	}

	public Object getItem(String name, int kind, int x) {
		return d.getItem(name, kind, x);
	}

	public void DeletePackage() throws IOException {
		d.DeletePackage();
	}
}
