/*
 * Keeps the logged-in user's credentials and project identity as five plain fields that the
 * session's pages set and read through accessors.
 */
package com.bravoria.reqweb.webclasses;

/**
 * The logged-in user's session: user ID, password, project name, project file path and GUID.
 */
public class ServSession extends ServReqWebServlet {
	/**
	 * Each field stays null until its setter runs, and the setters store values unchecked.
	 */
	private String userID, userPWD, projName, rqsFilePath, projGUID;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String id) {
		userID = id;
	}

	public String getUserPWD() {
		return userPWD;
	}

	public void setUserPWD(String password) {
		userPWD = password;
	}

	public String getProjName() {
		return projName;
	}

	public void setProjName(String name) {
		projName = name;
	}

	public String getRQSFilePath() {
		return rqsFilePath;
	}

	public void setRQSFilePath(String path) {
		rqsFilePath = path;
	}

	public void setProjGUID(String guid) {
		projGUID = guid;
	}
}
