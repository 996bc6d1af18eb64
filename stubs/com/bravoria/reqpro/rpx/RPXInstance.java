// Stand-in for the requirements server (RPX): one server process of the proxy pool, which opens a project.
package com.bravoria.reqpro.rpx;

import com.bravoria.reqweb.webclasses.BeanRPX;
import com.bravoria.rjcb.ComException;

import java.io.IOException;

public class RPXInstance {
	// the option to open a project's related projects as each connection specifies
	public static final int RELATED_PROJECTS_AS_SPECIFIED = 2;
	private String path;
	private BeanRPX beanRPX;
	boolean hasToDie;

	// null until a project is opened
	public Project getProject() {
		return path == null ? null : Project.store.get(path);
	}

	public Project openProject(String path, String host, String login, String password, int relatedProjects)
			throws IOException {
		Project project = Project.load(path);
		if (project.exclusive) {
			throw new ComException(4, "Project.Open",
					"The project " + project.name + " is opened for exclusive access");
		}
		project.Login(login, password);
		project.holders++;
		this.path = path;
		return project;
	}

	// the process ends, closing its project
	void close() {
		Project project = getProject();
		if (project != null) {
			project.holders--;
		}
		path = null;
	}

	public BeanRPX getBeanRPX() {
		if (beanRPX == null) {
			beanRPX = new BeanRPX(this);
		}
		return beanRPX;
	}

	public String getReqProVersion() {
		return "in-memory stand-in";
	}

	public void setHasToDie(boolean value) {
		hasToDie = value;
	}
}
