package com.bravoria.reqweb.webclasses;

import com.bravoria.reqpro.rpx.Project;
import com.bravoria.reqpro.rpx.RPXInstance;

import java.io.IOException;

import javax.servlet.jsp.PageContext;

/**
 * The session's open project.
 */
public class ServProject extends ServReqWebServlet {
	private Project project;

	public void readProjInfo(RPXInstance rpx) {
		project = rpx.getProject();
		// The trace reads the project right away, so getProject() must not return null here.
		trace("ServProject: project " + project.getName() + " at " + project.getRQSFilepath());
	}

	/**
	 * Logs the user in to the project already open, checking the password.
	 */
	public void checkNchangeLoginUser(String userID, String userPWD) throws IOException {
		// readProjInfo must have run first, or project is null.
		project.Login(userID, userPWD);
	}

	/**
	 * Related projects open as each connection specifies.
	 */
	public int getEnumRelProjOptionAsSpecified() {
		return RPXInstance.RELATED_PROJECTS_AS_SPECIFIED;
	}

	/**
	 * The project last read by readProjInfo, or null before it; pc is not read.
	 */
	public Project getBeanProject(PageContext pc) {
		return project;
	}
}
