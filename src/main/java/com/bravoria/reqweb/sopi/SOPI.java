/*
 * Answers report queries about one project by building rqipos_stream documents with the
 * Serializer's add and its requirement and requirement type builders. Every public method makes a
 * new document, puts the stream element at its root, fills it with package trees, views,
 * documents, project details or security data, and writes it out as text. Packages, views,
 * requirements and users are linked to their parent, package or group by reference comparison (==)
 * over the project's full lists, so each lookup scans a whole collection.
 */
package com.bravoria.reqweb.sopi;

import static com.bravoria.reqweb.service.xml.Serializer.add;

import com.bravoria.reqpro.rpx.Project;
import com.bravoria.reqpro.rpx.View;
import com.bravoria.reqpro.rpx._Document;
import com.bravoria.reqpro.rpx._Group;
import com.bravoria.reqpro.rpx._Package;
import com.bravoria.reqpro.rpx._Requirement;
import com.bravoria.reqpro.rpx._User;
import com.bravoria.reqweb.keycache.ViewKeyCache;
import com.bravoria.reqweb.service.xml.Serializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The report reader, bound to the project of one server instance. Its answers are rqipos_stream
 * documents in the shapes of the Serializer; the project is the one it is bound to, whatever project,
 * path or user a call names.
 */
public class SOPI {
	private final Project project;

	public SOPI(Project project) {
		this.project = project;
	}

	/**
	 * The root element of every answer; the other helpers hang their elements under it.
	 */
	private Element stream(Document doc) {
		return add(doc, "rqipos_stream");
	}

	private Element parentPackage(Node parent, _Package pkg) {
		return add(parent, "ParentPackage", "Key", pkg.getKey(), "Name", pkg.getName(), "Description",
				pkg.getDescription());
	}

	/**
	 * Adds the package's child packages down to the level asked, and its views.
	 */
	private void fill(Element element, _Package pkg, int levels) {
		// levels counts how many layers of child packages to add below this one; at 0 or less only
		// the views are added. With levels 1, each child gets its own Views but no Packages.
		// geProjectStructure passes Integer.MAX_VALUE, which only ever decreases, to add the whole
		// tree.
		if (levels > 0) {
			Element packages = add(element, "Packages");
			// Children are found by scanning every package of the project and comparing its parent
			// by reference, so each level costs one pass over all packages.
			for (_Package child : project.getPackages().list()) {
				if (child.getParent() == pkg) {
					fill(add(packages, "Package", "Key", child.getKey(), "Name", child.getName(), "Description",
							child.getDescription()), child, levels - 1);
				}
			}
		}
		// Views are added at every level, the deepest included.
		Element views = add(element, "Views");
		for (View view : project.getViews().list()) {
			if (view.getPackage() == pkg) {
				add(views, "View", "Key", view.getKey(), "Name", view.getName());
			}
		}
	}

	private List<_Requirement> requirementsIn(_Package pkg) {
		List<_Requirement> reqs = new ArrayList<>();
		// Fetches every requirement the call returns and keeps those whose package is pkg by
		// reference. An empty package gives an empty list, which still writes an empty
		// Requirements element.
		for (_Requirement req : project.GetRequirements("", 3, 0, 0, 0, 0).list()) {
			if (req.getPackage() == pkg) {
				reqs.add(req);
			}
		}
		return reqs;
	}

	private List<_Requirement> requirementsOf(View view) throws IOException {
		// A view's requirements are fetched by the prefix of its primary requirement type.
		return project.GetRequirements(view.getPrimaryReqType().getReqPrefix(), 2, 0, 0, 0, 0).list();
	}

	public String getFullPackageData(String projectGUID, int pkgKey, int childrenLevel) throws Exception {
		Document doc = Serializer.newDocument();
		// A childrenLevel of 0 or less adds no child packages, but the package's views are still
		// added.
		_Package pkg = project.GetPackage(pkgKey, 0);
		fill(parentPackage(stream(doc), pkg), pkg, childrenLevel);
		return Serializer.writeDocument(doc);
	}

	/**
	 * One level of child packages; flags 2 (attributes) and 4 (traces) add the package's requirements.
	 */
	public String gePkgExplorerDataForReports(String projectGUID, int pkgKey, int flags) throws Exception {
		Document doc = Serializer.newDocument();
		_Package pkg = project.GetPackage(pkgKey, 0);
		Element element = parentPackage(stream(doc), pkg);
		fill(element, pkg, 1);
		// Bits 2 and 4 are tested separately. Flags 2 writes attributes only, 4 traces only and 6
		// both; flags with neither bit, such as 1, write no Requirements element.
		if ((flags & 6) != 0) {
			Serializer.requirements(element, requirementsIn(pkg), (flags & 4) != 0, (flags & 2) != 0, false, false);
		}
		return Serializer.writeDocument(doc);
	}

	public String getPkgInfoForReports(Object[] projects, String projectPath, String pkgName,
			boolean includeTraces, boolean includeAttrs, boolean includeResources, boolean includeChunks,
			boolean includeTables, String userID, String userPWD) throws Exception {
		Document doc = Serializer.newDocument();
		// The package is looked up by the name given.
		_Package pkg = (_Package) project.getPackages().getItem(pkgName, 4);
		Element element = parentPackage(stream(doc), pkg);
		fill(element, pkg, 1);
		// includeTables is passed as the rich text flag, so only rich requirements get a RichText
		// child when it is set.
		Serializer.requirements(element, requirementsIn(pkg), includeTraces, includeAttrs, includeResources,
				includeTables);
		return Serializer.writeDocument(doc);
	}

	private void view(Node parent, View view, boolean includeTraces, boolean includeAttrs) throws IOException {
		Element element = add(parent, "View", "Key", view.getKey(), "Name", view.getName(), "ViewType",
				view.getViewTypeName(), "ViewPrimaryReqType", view.getPrimaryReqType().getReqPrefix());
		Serializer.requirements(element, requirementsOf(view), includeTraces, includeAttrs, false, false);
	}

	private void document(Node parent, _Document document) {
		add(parent, "Document", "Key", document.getKey(), "Name", document.getName(), "GUID", document.getGUID(),
				"DocumentType", document.getDocType().getName(), "FileExtension",
				document.getDocType().getFileExtension(), "PkgKey", document.getPackage().getKey());
	}

	public String getViewReqs(Object[] projects, String projectPath, String viewName, boolean includeTraces,
			boolean includeAttrs, String userID, String userPWD) throws Exception {
		Document doc = Serializer.newDocument();
		// The view is looked up by name. Its requirements are written with the traces and
		// attributes asked for, and never with resources.
		view(stream(doc), (View) project.getViews().getItem(viewName, 4), includeTraces, includeAttrs);
		return Serializer.writeDocument(doc);
	}

	public String getDocInfo(Object[] projects, String projectPath, String docName, boolean includeTraces,
			boolean includeAttrs, String userID, String userPWD) throws Exception {
		Document doc = Serializer.newDocument();
		document(stream(doc), (_Document) project.getDocuments().getItem(docName, 4));
		return Serializer.writeDocument(doc);
	}

	/**
	 * The view or document of that name in the package.
	 */
	public String getRSxRelatedData(String projectGUID, String rsxName, int pkgKey) throws Exception {
		Document doc = Serializer.newDocument();
		Element stream = stream(doc);
		for (View view : project.getViews().list()) {
			// Both loops run, so a view and a document with the same name in the package are both
			// written. No match gives an empty stream.
			if (view.getName().equals(rsxName) && view.getPackage().getKey() == pkgKey) {
				view(stream, view, true, true);
			}
		}
		for (_Document document : project.getDocuments().list()) {
			if (document.getName().equals(rsxName) && document.getPackage().getKey() == pkgKey) {
				document(stream, document);
			}
		}
		return Serializer.writeDocument(doc);
	}

	private Element project(Node parent) {
		return add(parent, "Project", "Name", project.getName(), "GUID", project.getGUID(), "Prefix",
				project.getPrefix(), "Description", project.getDescription(), "Path", project.getRQSFilepath());
	}

	public String geProjectDetails(Object[] projects, String projectPath, boolean includeCheckinSecurity,
			String userID, String userPWD) throws Exception {
		Document doc = Serializer.newDocument();
		Element element = project(stream(doc));
		// DBTimestamp is always set; SecurityEnabled is set only when check-in security is asked
		// for.
		element.setAttribute("DBTimestamp", project.getDBTimestamp());
		if (includeCheckinSecurity) {
			element.setAttribute("SecurityEnabled", String.valueOf(project.isSecurityEnabled()));
		}
		Serializer.requirementTypes(element, project.getReqTypes().list());
		return Serializer.writeDocument(doc);
	}

	public String geProjectStructure(Object[] projects, String projectPath, String userID, String userPWD)
			throws Exception {
		Document doc = Serializer.newDocument();
		Element element = project(stream(doc));
		// The root package becomes a ParentPackage under Project with the whole tree below it,
		// followed by the requirement types.
		_Package root = project.GetRootPackage(false);
		fill(parentPackage(element, root), root, Integer.MAX_VALUE);
		Serializer.requirementTypes(element, project.getReqTypes().list());
		return Serializer.writeDocument(doc);
	}

	public String geProjectSecurity(Object[] projects, String projectPath, String userID, String userPWD)
			throws Exception {
		Document doc = Serializer.newDocument();
		Element element = project(stream(doc));
		element.setAttribute("SecurityEnabled", String.valueOf(project.isSecurityEnabled()));
		Element groups = add(element, "Groups");
		for (_Group group : project.getGroups().list()) {
			// Users are matched to each group by scanning all users, so a user whose group is none
			// of the listed groups appears nowhere.
			Element users = add(add(groups, "Group", "Key", group.getKey(), "Name", group.getName(), "Description",
					group.getDescription(), "Permissions", group.getPermissions()), "Users");
			for (_User user : project.getUsers().list()) {
				if (user.getGroup() == group) {
					add(users, "User", "Key", user.getKey(), "Name", user.getName(), "FullName", user.getFullName(),
							"Email", user.getEmail());
				}
			}
		}
		return Serializer.writeDocument(doc);
	}

	/**
	 * The keys of the view's requirements: for a view of type 1, those of its primary type.
	 */
	public ViewKeyCache getReqViewKeys(View view, int a, int b) throws IOException {
		// Keys keep the order of the requirement list, and ViewKeyCache pages through them in that
		// order.
		List<_Requirement> reqs = requirementsOf(view);
		int[] keys = new int[reqs.size()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = reqs.get(i).getKey();
		}
		return new ViewKeyCache(keys);
	}
}
