/*
 * Carries out the administration page's create, modify and delete operations on a server Project
 * and answers each with HTML built by row and table. Each change applies its setters in order,
 * ends with project.Save, and then renders the changed item again as one row; the list getters
 * render every item of a collection into one table. initialize stores the server instance and the
 * application's resource bean and marks the tool opened, and release drops them. The project to
 * work on is passed to each method rather than taken from the held instance.
 */
package com.bravoria.reqweb.webclasses;

import com.bravoria.reqpro.rpx.Project;
import com.bravoria.reqpro.rpx.RPXInstance;
import com.bravoria.reqpro.rpx._Attr;
import com.bravoria.reqpro.rpx._DocType;
import com.bravoria.reqpro.rpx._ExtProject;
import com.bravoria.reqpro.rpx._Group;
import com.bravoria.reqpro.rpx._ListItem;
import com.bravoria.reqpro.rpx._ReqType;
import com.bravoria.reqpro.rpx._User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;

import javax.servlet.jsp.PageContext;

/**
 * The project administration tool: users, groups, permissions, external projects, document types,
 * requirement types, attributes and the project's properties. It holds one server instance of the pool
 * from initialize until release. Its answers are HTML fragments: a list is a table, one row an item.
 */
public class BeanProjAdmin extends BeanTrace {
	/**
	 * Set by initialize and cleared by release; it is only handed out through getRPXInstance.
	 */
	private RPXInstance rpx;
	/**
	 * The application's resource bean, taken from the g_bnResource application attribute. setUser
	 * gets its password mismatch message from it.
	 */
	private BeanResource resource;
	private boolean opened;

	public void initialize(RPXInstance rpx, PageContext pc) {
		this.rpx = rpx;
		resource = (BeanResource) pc.getAttribute("g_bnResource", PageContext.APPLICATION_SCOPE);
		opened = true;
		initialized = true;
	}

	public boolean getOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public RPXInstance getRPXInstance() {
		return rpx;
	}

	/**
	 * Lets go of the server instance; the next request initializes the tool again.
	 */
	public void release() {
		rpx = null;
		opened = false;
		initialized = false;
	}

	static String row(String id, Object... cells) {
		// Both the id and every cell are escaped, and a null cell comes out as the text null
		// through String.valueOf. Example: row("rwUser5", "Ann", true) gives one tr with id
		// rwUser5 and the cells Ann and true.
		StringBuilder html = new StringBuilder("<tr id=\"" + BeanHTMLUtils.escape(id) + "\">");
		for (Object cell : cells) {
			html.append("<td>").append(BeanHTMLUtils.escape(cell)).append("</td>");
		}
		return html.append("</tr>").toString();
	}

	static String table(String id, CharSequence rows) {
		// Callers pass fixed ids such as rwUsers, and the rows arrive already built.
		return "<table id=\"" + id + "\">" + rows + "</table>";
	}

	private static <T> String table(String id, List<T> items, Function<T, String> row) {
		StringBuilder rows = new StringBuilder();
		for (T item : items) {
			// Rows are appended in the collection's order.
			rows.append(row.apply(item));
		}
		return table(id, rows);
	}

	// Users

	private String userRow(_User user) {
		// The row id joins rwUser and the key, for example rwUser5; each kind of item has its own
		// prefix.
		return row("rwUser" + user.getKey(), user.getName(), user.getFullName(), user.getEmail(),
				user.getGroup().getName(), user.getLDAPAuthenticated(), user.getLDAPLogin());
	}

	private void setUser(_User user, String fullName, String password, String confirmPassword, String email,
			boolean ldap, String ldapLogin) throws Exception {
		// The check comes first, so a mismatch changes nothing on the user. In createUser, though,
		// the user already exists by then, and the throw skips Save.
		if (!password.equals(confirmPassword)) {
			throw new Exception(resource.resStr(200200));
		}
		// An empty password keeps the current one, so other fields can be edited without giving a
		// password.
		if (password.length() > 0) {
			user.setPassword(password);
		}
		user.setFullName(fullName);
		user.setEmail(email);
		user.setLDAPAuthenticated(ldap);
		user.setLDAPLogin(ldapLogin);
	}

	public String createUser(Project project, String groupKey, String name, String fullName, String password,
			String confirmPassword, String email, boolean ldap, String ldapLogin) throws Exception {
		// The group is found by its key string, and the user gets the password at creation;
		// setUser then sets it again and fills in the other fields.
		_User user = project.CreateUser(name, password, project.getGroups().find(groupKey));
		setUser(user, fullName, password, confirmPassword, email, ldap, ldapLogin);
		project.Save();
		return userRow(user);
	}

	public String modifyUser(Project project, String key, String groupKey, String name, String fullName,
			String password, String confirmPassword, String email, boolean ldap, String ldapLogin) throws Exception {
		_User user = project.getUsers().find(key);
		// Name and group are set before setUser, so a password mismatch throws after they have
		// changed but before Save.
		user.setName(name);
		user.setGroup(project.getGroups().find(groupKey));
		setUser(user, fullName, password, confirmPassword, email, ldap, ldapLogin);
		project.Save();
		return userRow(user);
	}

	public void deleteUser(Project project, String key, String groupKey) throws IOException {
		project.getUsers().Remove(project.getUsers().find(key));
		project.Save();
	}

	/**
	 * The users of a group.
	 */
	public String getUsersHTML(Project project, String groupKey) throws IOException {
		_Group group = project.getGroups().find(groupKey);
		StringBuilder rows = new StringBuilder();
		for (_User user : project.getUsers().list()) {
			// Membership is compared by reference with the group found above.
			if (user.getGroup() == group) {
				rows.append(userRow(user));
			}
		}
		return table("rwUsers", rows);
	}

	// Groups

	private String groupRow(_Group group) {
		int bits = group.getPermissions();
		// These are two bit tests. The first cell is true only when bits 1 and 2 are both set, the
		// second only when bits 1 and 4 are. For permissions 7 both are true, for 3 only the
		// first, and for 1 neither.
		return row("rwGroup" + group.getKey(), group.getName(), group.getDescription(), (bits & 3) == 3,
				(bits & 5) == 5);
	}

	public String getGroupsHTML(Project project) {
		return table("rwGroups", project.getGroups().list(), this::groupRow);
	}

	public String createGroup(Project project, String name, int permissions, String description)
			throws IOException {
		_Group group = project.CreateGroup(name, permissions, description);
		project.Save();
		return groupRow(group);
	}

	public String modifyGroup(Project project, String key, String name, String description, int permissions)
			throws IOException {
		_Group group = project.getGroups().find(key);
		group.setName(name);
		group.setDescription(description);
		group.setPermissions(permissions);
		project.Save();
		return groupRow(group);
	}

	public void deleteGroup(Project project, String key) throws IOException {
		project.DeleteGroup(project.getGroups().find(key));
		project.Save();
	}

	// Permissions: a group's privilege on each requirement type, attribute, list item, trace and document type

	private String permissionRow(String type, _Group group, String object, int key, Object... names) {
		// The names fill the first cells and the group's privilege on the object goes last; copyOf
		// leaves one spare slot for it.
		Object[] cells = java.util.Arrays.copyOf(names, names.length + 1);
		cells[names.length] = group.GetPrivilege(object);
		return row(type + key, cells);
	}

	private String setPermission(Project project, String groupKey, String type, String object, int key,
			int privilege, Object... names) throws IOException {
		_Group group = project.getGroups().find(groupKey);
		// The privilege is saved before the row is rendered, so the row shows the value read back
		// from the group.
		group.SetPrivilege(object, privilege);
		project.Save();
		return permissionRow(type, group, object, key, names);
	}

	public String getGroupPermissionsHTML(Project project, String groupKey) throws IOException {
		_Group group = project.getGroups().find(groupKey);
		StringBuilder rows = new StringBuilder();
		for (_ReqType type : project.getReqTypes().list()) {
			// Rows come per requirement type: the type, then each attribute followed by its list
			// items, then the type's trace row. Document types follow after all the types.
			rows.append(permissionRow("rwReqPermission", group, "" + type.getKey(), type.getKey(), type.getName()));
			for (_Attr attr : type.getAttrs().list()) {
				rows.append(permissionRow("rwReqAttrPermission", group, "" + attr.getKey(), attr.getKey(),
						type.getName(), attr.getName()));
				for (_ListItem item : attr.getListItems().list()) {
					rows.append(permissionRow("rwReqListAttrPermission", group, "" + item.getKey(), item.getKey(),
							type.getName(), attr.getName(), item.getName()));
				}
			}
			// The object for the trace privilege is T plus the type key, so type 12 uses "12" for
			// the type itself and "T12" for its traces.
			rows.append(permissionRow("rwReqTracePerm", group, "T" + type.getKey(), type.getKey(), type.getName()));
		}
		for (_DocType docType : project.getDocTypes().list()) {
			rows.append(permissionRow("rwDocPermission", group, "" + docType.getKey(), docType.getKey(),
					docType.getName()));
		}
		return table("rwGroupPermissions", rows);
	}

	public String modifyReqTypePermissions(Project project, String groupKey, String key, int privilege)
			throws IOException {
		_ReqType type = project.getReqTypes().find(key);
		return setPermission(project, groupKey, "rwReqPermission", key, type.getKey(), privilege, type.getName());
	}

	public String modifyReqAttrPermissions(Project project, String groupKey, int reqTypeKey, String key,
			int privilege) throws IOException {
		_ReqType type = project.getReqTypes().find("" + reqTypeKey);
		_Attr attr = type.getAttrs().find(key);
		return setPermission(project, groupKey, "rwReqAttrPermission", key, attr.getKey(), privilege,
				type.getName(), attr.getName());
	}

	public String modifyReqListAttrPermissions(Project project, String groupKey, int reqTypeKey, int attrKey,
			int key, int privilege) throws IOException {
		// The list item is reached through its type and attribute keys, which are turned into
		// strings for find.
		_ReqType type = project.getReqTypes().find("" + reqTypeKey);
		_Attr attr = type.getAttrs().find("" + attrKey);
		_ListItem item = attr.getListItems().find("" + key);
		return setPermission(project, groupKey, "rwReqListAttrPermission", "" + key, key, privilege,
				type.getName(), attr.getName(), item.getName());
	}

	public String modifyDocTypePermissions(Project project, String groupKey, String key, int privilege)
			throws IOException {
		_DocType docType = project.getDocTypes().find(key);
		return setPermission(project, groupKey, "rwDocPermission", key, docType.getKey(), privilege,
				docType.getName());
	}

	public String modifyReqTracePermissions(Project project, String groupKey, String key, int privilege)
			throws IOException {
		_ReqType type = project.getReqTypes().find(key);
		return setPermission(project, groupKey, "rwReqTracePerm", "T" + type.getKey(), type.getKey(), privilege,
				type.getName());
	}

	// External projects

	private String extProjRow(_ExtProject ext) {
		return row("rwExtProj" + ext.getKey(), ext.getName(), ext.getPath(), ext.getAutoConnect(), ext.getOpen());
	}

	public String getExtProjsHTML(Project project) {
		return table("rwExtProjs", project.getExtProjects().list(), this::extProjRow);
	}

	public String getExtProjHTMLByKey(Project project, String key) throws IOException {
		return extProjRow(project.getExtProjects().find(key));
	}

	public String addExternalProject(Project project, String userID, String userPWD, String path,
			boolean autoConnect, boolean open) throws IOException {
		_ExtProject ext = project.AddExternalProject(path, userID, userPWD, autoConnect, open);
		project.Save();
		return extProjRow(ext);
	}

	public boolean verifyIfUserInExtProjExist(Project project, String key, String userID, String userPWD)
			throws IOException {
		try {
			// A successful Connect means the credentials work. Only an IOException counts as
			// failure; any other exception passes on to the caller.
			project.getExtProjects().find(key).Connect(userID, userPWD);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public String modifyExternalProject2(Project project, String key, String userID, String userPWD, String path,
			boolean autoConnect, boolean open, Project sessionProject) throws IOException {
		_ExtProject ext = project.getExtProjects().find(key);
		// The path is set before Connect, so a failed connection throws after the path has changed
		// but before the flags are set and before Save.
		ext.setPath(path);
		ext.Connect(userID, userPWD);
		ext.setAutoConnect(autoConnect);
		ext.setOpen(open);
		project.Save();
		return extProjRow(ext);
	}

	/**
	 * Removes the connection, and returns its key; one that can't be connected stays, unless forced, and
	 * "ExtProjNoConnected" comes back.
	 */
	public String removeExternalProject(Project project, String key, boolean force, String userID,
			String userPWD) throws IOException {
		// With force the connection test is skipped, and the external project is removed even if
		// it can't be reached.
		if (!force && !verifyIfUserInExtProjExist(project, key, userID, userPWD)) {
			return "ExtProjNoConnected";
		}
		project.getExtProjects().Remove(project.getExtProjects().find(key));
		project.Save();
		return key;
	}

	// Document types

	private String docTypeRow(_DocType docType) {
		_ReqType type = docType.getReqType();
		// A document type without a requirement type gets an empty cell in place of a prefix.
		return row("rwDocType" + docType.getKey(), docType.getName(), docType.getDescription(),
				docType.getFileExtension(), type == null ? "" : type.getReqPrefix(), docType.getOutlineFileName(),
				docType.getOutlineName(), docType.getOutlineDescription());
	}

	private String setDocType(Project project, _DocType docType, String description, String fileExtension,
			String outlineFileName, String outlineName, String outlineDescription, int reqTypeKey)
			throws IOException {
		docType.setDescription(description);
		docType.setFileExtension(fileExtension);
		docType.setOutlineFileName(outlineFileName);
		docType.setOutlineName(outlineName);
		docType.setOutlineDescription(outlineDescription);
		// A negative key, such as -1, clears the requirement type; any other key is looked up.
		docType.setReqType(reqTypeKey < 0 ? null : project.getReqTypes().find("" + reqTypeKey));
		project.Save();
		return docTypeRow(docType);
	}

	public String getDocTypesHTML(Project project) {
		return table("rwDocTypes", project.getDocTypes().list(), this::docTypeRow);
	}

	public String getDocTypeHTMLByKey(Project project, String key) throws IOException {
		return docTypeRow(project.getDocTypes().find(key));
	}

	public String createDocType(Project project, String name, String description, String fileExtension,
			String outlineFileName, String outlineName, String outlineDescription, int reqTypeKey)
			throws IOException {
		// The new document type gets only its name at creation; setDocType then sets the rest and
		// saves.
		return setDocType(project, project.CreateDocType(name), description, fileExtension, outlineFileName,
				outlineName, outlineDescription, reqTypeKey);
	}

	public String modifyDocType(Project project, String key, String name, String description, String fileExtension,
			String outlineFileName, String outlineName, String outlineDescription, int reqTypeKey)
			throws IOException {
		_DocType docType = project.getDocTypes().find(key);
		docType.setName(name);
		return setDocType(project, docType, description, fileExtension, outlineFileName, outlineName,
				outlineDescription, reqTypeKey);
	}

	public void deleteDocType(Project project, String key) throws IOException {
		project.getDocTypes().Remove(project.getDocTypes().find(key));
		project.Save();
	}

	// Requirement types

	private String reqTypeRow(_ReqType type) {
		return row("rwReqType" + type.getKey(), type.getReqPrefix(), type.getName(), type.getDescription(),
				type.getMustContain(), type.getAllowExternalReferences(), type.getInitialNumber(), type.getStyle(),
				type.getColor());
	}

	public String getReqTypesHTML(Project project) {
		return table("rwReqTypes", project.getReqTypes().list(), this::reqTypeRow);
	}

	public String getReqTypeHTMLByKey(Project project, String key) throws IOException {
		return reqTypeRow(project.getReqTypes().find(key));
	}

	public String createReqType(Project project, String prefix, String name, String description,
			String mustContain, boolean externallyTraceable, int color, int style, int initialNumber)
			throws IOException {
		// Add takes its arguments in its own order (name before prefix, then color, style, initial
		// number, description, must-contain text and the external flag), which differs from this
		// method's parameter order.
		_ReqType type = (_ReqType) project.getReqTypes().Add(name, prefix, color, style, initialNumber, description,
				mustContain, externallyTraceable);
		project.Save();
		return reqTypeRow(type);
	}

	public String modifyReqType(Project project, String key, String prefix, String name, String description,
			String mustContain, boolean externallyTraceable, int color, int style, int initialNumber)
			throws IOException {
		_ReqType type = project.getReqTypes().find(key);
		type.setReqPrefix(prefix);
		type.setName(name);
		type.setDescription(description);
		type.setMustContain(mustContain);
		type.setAllowExternalReferences(externallyTraceable);
		type.setColor(color);
		type.setStyle(style);
		type.setInitialNumber(initialNumber);
		project.Save();
		return reqTypeRow(type);
	}

	public void deleteReqType(Project project, String key) throws IOException {
		project.DeleteReqType(project.getReqTypes().find(key));
		project.Save();
	}

	// Attributes

	private String attrRow(_ReqType type, _Attr attr) {
		// Sorting a copy by rank lists the items in rank order in the cell without reordering the
		// attribute's own list. Ranks High 1 and Low 2 give "High, Low".
		List<_ListItem> byRank = new ArrayList<>(attr.getListItems().list());
		byRank.sort(Comparator.comparingInt(_ListItem::getRank));
		StringBuilder items = new StringBuilder();
		for (_ListItem item : byRank) {
			items.append(items.length() > 0 ? ", " : "").append(item.getName());
		}
		return row("rwAttr" + attr.getKey(), type.getReqPrefix(), attr.getName(), attr.getDataType(),
				attr.getDefText(), attr.getHidden(), attr.getAutoSuspect(), attr.getRank(), items);
	}

	/**
	 * The attributes of every requirement type.
	 */
	public String getAttrsHTML(Project project) {
		StringBuilder rows = new StringBuilder();
		for (_ReqType type : project.getReqTypes().list()) {
			for (_Attr attr : type.getAttrs().list()) {
				rows.append(attrRow(type, attr));
			}
		}
		return table("rwAttrs", rows);
	}

	/**
	 * Makes the attribute's list items the values given, in their order.
	 */
	private String setListValues(Project project, _ReqType type, _Attr attr, String defaultValue,
			Vector listValues) throws IOException {
		// Items not named in listValues are removed first. The loop walks a copy, since Remove
		// changes the collection.
		for (_ListItem item : new ArrayList<>(attr.getListItems().list())) {
			if (!listValues.contains(item.getName())) {
				attr.getListItems().Remove(item);
			}
		}
		for (int i = 0; i < listValues.size(); i++) {
			String text = (String) listValues.get(i);
			_ListItem item;
			try {
				// An item is found by its text. When the lookup throws IOException, the item
				// counts as missing and is added at rank i + 1.
				item = attr.getListItem(text, 4);
			} catch (IOException e) {
				item = (_ListItem) attr.getListItems().Add(i + 1, text, false);
			}
			// Ranks follow the list's order from 1, and only the item whose text equals
			// defaultValue is the default. Values High, Low with default Low give High rank 1 and
			// Low rank 2 as the default. A value listed twice ends with the rank of its last
			// place, and an empty list removes every item.
			item.setRank(i + 1);
			item.setDefault(text.equals(defaultValue));
		}
		project.Save();
		return attrRow(type, attr);
	}

	public String createReqAttr(Project project, String reqTypeKey, String label, String defaultValue,
			String dataType, boolean affectsSuspect, boolean hidden, int rank, Vector listValues)
			throws IOException {
		_ReqType type = project.getReqTypes().find(reqTypeKey);
		// dataType is trimmed and parsed before Add, so a non-numeric value throws
		// NumberFormatException before anything is created.
		_Attr attr = type.getAttrs().Add(label, rank, affectsSuspect, Integer.parseInt(dataType.trim()),
				defaultValue, hidden);
		return setListValues(project, type, attr, defaultValue, listValues);
	}

	public String modifyReqAttr(Project project, String reqTypeKey, String key, String label, String defaultValue,
			String dataType, boolean affectsSuspect, boolean hidden, int rank, Vector listValues)
			throws IOException {
		_ReqType type = project.getReqTypes().find(reqTypeKey);
		_Attr attr = type.getAttrs().find(key);
		// Label and default text are set before dataType is parsed, so a non-numeric dataType
		// throws after they have changed but before Save.
		attr.setLabel(label);
		attr.setDefText(defaultValue);
		attr.setDataType(Integer.parseInt(dataType.trim()));
		attr.setAutoSuspect(affectsSuspect);
		attr.setHidden(hidden);
		attr.setRank(rank);
		return setListValues(project, type, attr, defaultValue, listValues);
	}

	public void deleteReqAttr(Project project, String reqTypeKey, String key) throws IOException {
		_ReqType type = project.getReqTypes().find(reqTypeKey);
		type.getAttrs().Remove(type.getAttrs().find(key));
		project.Save();
	}

	// Project

	/**
	 * Saves the project's properties with a revision, and answers them.
	 */
	public String modifyProject(Project project, BeanRPX beanRPX, String name, String prefix, String description,
			String revisionLabel, String revisionReason, boolean docsSaveLocationReplace, boolean docsSaveFormat,
			boolean docsExtEdit, boolean useSecurity, String outlinePath, String selectedTab,
			String bookmarkWebServerName, boolean useClearText) throws IOException {
		project.setName(name);
		// an empty prefix is none, as the page's check for externally traceable types expects
		project.setPrefix(prefix == null || prefix.isEmpty() ? null : prefix);
		project.setDescription(description);
		project.setDocsSaveFormat(docsSaveFormat);
		project.setDocsExtEdit(docsExtEdit);
		project.setSecurityEnabled(useSecurity);
		project.setOutlinePath(outlinePath);
		project.setSelectedTab(selectedTab);
		project.setBookmarkWebServerName(bookmarkWebServerName);
		// The revision is added after the new properties are set and before Save, so it is saved
		// together with them.
		project.AddRevision(revisionLabel, revisionReason);
		project.Save();
		return BeanProjAdminTemplates.projectHTML(project);
	}

	/**
	 * Turns exclusive access on or off, and answers the state.
	 */
	public String setProjectExclusiveAccess(Project project, boolean exclusive) throws IOException {
		project.setOpenedExclusive(exclusive);
		// The answer is the state read back from the project, "true" or "false", not the value
		// asked for; nothing is saved here.
		return String.valueOf(project.IsOpenedExclusive());
	}
}
