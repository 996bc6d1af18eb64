// Stand-in for the requirements server (RPX): a connection to an external project, by its project file.
package com.bravoria.reqpro.rpx;

import java.io.IOException;

public class _ExtProject extends Item {
	String path;
	boolean autoConnect, open;

	_ExtProject(Project project, Project other, String path, boolean autoConnect, boolean open) {
		super(project, "RQEXTERNALPROJECTS", other.name);
		guid = other.guid;
		this.path = path;
		this.autoConnect = autoConnect;
		this.open = open;
	}

	// connects to the external project as that user, or throws
	public void Connect(String login, String password) throws IOException {
		Project external = Project.connect(path, login, password);
		name = external.name;
		guid = external.guid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String value) {
		path = value;
		mark();
	}

	public boolean getAutoConnect() {
		return autoConnect;
	}

	public void setAutoConnect(boolean on) {
		autoConnect = on;
		mark();
	}

	public boolean getOpen() {
		return open;
	}

	public void setOpen(boolean on) {
		open = on;
		mark();
	}
}
