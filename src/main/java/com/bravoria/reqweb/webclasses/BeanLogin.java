package com.bravoria.reqweb.webclasses;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The project catalog that the application read, as the login sees it.
 */
public class BeanLogin {
	private final Map<String, String[]> projects;

	public BeanLogin(BeanApplication app) {
		// Holds the application's own map, so later catalog changes show up here.
		projects = app.getProjects();
	}

	/**
	 * Project name to project GUID.
	 */
	public LinkedHashMap<String, String> getProjectGUIDList() {
		LinkedHashMap<String, String> guids = new LinkedHashMap<>();
		for (Map.Entry<String, String[]> project : projects.entrySet()) {
			// Slot 1 of a catalog entry is the GUID, and slot 0 is the file path.
			guids.put(project.getKey(), project.getValue()[1]);
		}
		return guids;
	}

	/**
	 * The project file path of a project in the catalog, or null.
	 */
	public String getProjPathFromProjName(String name) {
		String[] project = projects.get(name);
		return project == null ? null : project[0];
	}
}
