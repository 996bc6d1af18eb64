/*
 * Builds the administration tool's project HTML from a Project. projectHTML lays out the project's
 * settings as one named table, and getProjRevsHTML lays out its revisions as another, both through
 * BeanProjAdmin's row and table helpers.
 */
package com.bravoria.reqweb.webclasses;

import com.bravoria.reqpro.rpx.Project;
import com.bravoria.reqpro.rpx.RPXInstance;

import java.util.List;

/**
 * The administration tool's project pages: its properties and its revisions.
 */
public class BeanProjAdminTemplates extends ServReqWebServlet {
	/**
	 * A null prefix is shown as an empty cell; every other getter's value goes to row as returned.
	 */
	static String projectHTML(Project project) {
		return BeanProjAdmin.table("rwProject", BeanProjAdmin.row("rwProjName", project.getName())
				+ BeanProjAdmin.row("rwProjPrefix", project.getPrefix() == null ? "" : project.getPrefix())
				+ BeanProjAdmin.row("rwProjDesc", project.getDescription())
				+ BeanProjAdmin.row("rwProjEnableSecurity", project.isSecurityEnabled())
				+ BeanProjAdmin.row("rwProjDocsSaveFormat", project.getDocsSaveFormat())
				+ BeanProjAdmin.row("rwProjDocsExtEdit", project.getDocsExtEdit())
				+ BeanProjAdmin.row("rwDocOutlinesPath", project.getOutlinePath())
				+ BeanProjAdmin.row("rwProjSelectedTab", project.getSelectedTab())
				+ BeanProjAdmin.row("rwProjBookmarkWebServerName", project.getBookmarkWebServerName()));
	}

	public String getProjectTemplateHTML(Project project, RPXInstance rpx, Object selected) {
		return projectHTML(project);
	}

	/**
	 * The project's revisions, newest first: label, reason, user and date.
	 */
	public String getProjRevsHTML(Project project, boolean b) {
		StringBuilder rows = new StringBuilder();
		List<String[]> revisions = project.getRevisions();
		for (int i = 0; i < revisions.size(); i++) {
			// Rows are numbered down from the count, so three revisions give rwRevision3,
			// rwRevision2, rwRevision1; the cast hands each revision's String[] to row as its
			// arguments rather than as one element.
			rows.append(BeanProjAdmin.row("rwRevision" + (revisions.size() - i), (Object[]) revisions.get(i)));
		}
		return BeanProjAdmin.table("rwRevisions", rows);
	}
}
