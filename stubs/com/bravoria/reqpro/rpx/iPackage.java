// Stand-in for the requirements server (RPX): the bridge's handle on a package.
package com.bravoria.reqpro.rpx;

import java.io.IOException;

public class iPackage {
	final _Package pkg;

	public iPackage(Object source) {
		pkg = source instanceof iPackage ? ((iPackage) source).pkg : (_Package) source;
	}

	public int getKey() {
		return pkg.key;
	}

	public String getGUID() {
		return pkg.guid;
	}

	public void setName(String value) throws IOException {
		pkg.setName(value);
		pkg.Save();
	}

	public void setDescription(String value) throws IOException {
		pkg.setDescription(value);
		pkg.Save();
	}

	public int GetPermission(int groupKey, int mode) throws IOException {
		return pkg.GetPermission(groupKey, mode);
	}

	public void AddElement(Object requirement, int kind, int option) {
		pkg.AddElement(requirement, kind, option);
	}

	public Object CreatePackage(String name, String description, int option) throws IOException {
		return pkg.CreatePackage(name, description, option);
	}

	public void LoadElements(int kind) {
		pkg.LoadElements(kind);
	}

	public Object getItem(String name, int kind, int option) {
		return pkg.getItem(name, kind, option);
	}

	public void DeletePackage() throws IOException {
		pkg.DeletePackage();
	}
}
