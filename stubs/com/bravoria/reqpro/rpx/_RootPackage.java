// Stand-in for the requirements server (RPX): the root package of a project.
package com.bravoria.reqpro.rpx;

import com.bravoria.rjcb.ComException;

import java.io.IOException;

public class _RootPackage extends _Package {
	_RootPackage(Project project) {
		super(project, project.name, "", null);
	}

	public void DeletePackage() throws IOException {
		throw new ComException(7, "Package.DeletePackage", "The root package cannot be deleted");
	}
}
