// Stand-in for the requirements server (RPX): a project, opened from a project file read as
// java.util.Properties (Name, GUID, Prefix, User.<login>=<password>, ReqType.<prefix>=<name>,
// View.<name>=<type>,<type prefix>, Document.<name>=<document type name>), in the order of their keys, so
// the requirement types come before the views. Every instance that opens the same file shares one live copy
// of its data in a static store; Save keeps a snapshot of it, and Revert and Refresh bring that back.
package com.bravoria.reqpro.rpx;

import com.bravoria.rjcb.ComException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public class Project extends Item implements _Project {
	static final Map<String, Project> store = new HashMap<>();
	// the highest privilege, which a group has on every object it was given none for
	static final int ALL = 15;

	final String path;
	int lastKey;
	String prefix;
	long savedAt;
	boolean security, rrmSync, shadowing, logRelationshipRevisions, migrated, docsSaveFormat, docsExtEdit;
	String rrmSyncUser = "", outlinePath = "", selectedTab = "", bookmarkServer = "";
	_User user;
	final Map<String, String> metadata = new HashMap<>();
	final Map<String, String> changed = new LinkedHashMap<>();
	final List<String[]> revisions = new ArrayList<>();
	final _ReqTypes reqTypes = new _ReqTypes(this);
	final Coll<_Requirement> reqs = new Coll<>();
	final Coll<_Package> packages = new Coll<>();
	final Coll<View> views = new Coll<>();
	final Coll<_Document> documents = new Coll<>();
	final Coll<_DocType> docTypes = new Coll<>();
	final Coll<_User> users = new Coll<>();
	final Coll<_Group> groups = new Coll<>();
	final Coll<_ExtProject> extProjects = new Coll<>();
	final _TLogTransactions transactions = new _TLogTransactions();
	final _TLogMaps maps = new _TLogMaps();
	final _RootPackage root;
	transient byte[] saved;
	transient int holders;
	transient boolean exclusive;

	private Project(String path, Properties properties) throws IOException {
		super(null, null, properties.getProperty("Name", path));
		this.path = path;
		guid = properties.getProperty("GUID", guid);
		prefix = properties.getProperty("Prefix");
		root = (_RootPackage) packages.add(new _RootPackage(this));
		_Group admins = groups.add(new _Group(this, "Administrators", 7, ""));
		for (String property : new TreeSet<>(properties.stringPropertyNames())) {
			String value = properties.getProperty(property), suffix = property.substring(property.indexOf('.') + 1);
			if (property.startsWith("User.")) {
				users.add(new _User(this, suffix, value, admins));
			} else if (property.startsWith("ReqType.")) {
				reqTypes.Add(value, suffix, 2, 1, 1, "", "", false);
			} else if (property.startsWith("View.")) {
				views.add(new View(this, suffix, value));
			} else if (property.startsWith("Document.")) {
				documents.add(new _Document(this, suffix, value));
			}
		}
		Save();
	}

	// the live project of a file, read the first time the file is asked for
	static synchronized Project load(String path) throws IOException {
		Project project = store.get(path);
		if (project == null) {
			Properties properties = new Properties();
			try (Reader reader = new FileReader(path)) {
				properties.load(reader);
			} catch (IOException exception) {
				throw new ComException(2, "Project.Open", "The project file could not be read: " + path);
			}
			store.put(path, project = new Project(path, properties));
		}
		return project;
	}

	// the project of a file, after checking that the user may enter it
	static Project connect(String path, String login, String password) throws IOException {
		Project project = load(path);
		project.user(login, password);
		return project;
	}

	_User user(String login, String password) throws ComException {
		for (_User candidate : users.items) {
			if (candidate.name.equals(login) && candidate.password.equals(password)) {
				return candidate;
			}
		}
		throw new ComException(3, "Project.Open", "The user name or password is not valid for project " + name);
	}

	public void Login(String login, String password) throws IOException {
		user = user(login, password);
	}

	int privilege(String object) {
		return user.group.GetPrivilege(object);
	}

	public synchronized void Save() throws IOException {
		if (rrmSync) {
			for (Map.Entry<String, String> change : changed.entrySet()) {
				transactions.add(new _TLogTransaction(this, change.getValue(), change.getKey()));
			}
		}
		changed.clear();
		savedAt = System.currentTimeMillis();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream output = new ObjectOutputStream(bytes)) {
			output.writeObject(this);
		}
		saved = bytes.toByteArray();
	}

	// puts the saved snapshot in the store in place of the live data
	public void Revert(boolean all) throws IOException {
		try (ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(saved))) {
			Project restored = (Project) input.readObject();
			restored.saved = saved;
			restored.holders = holders;
			restored.exclusive = exclusive;
			store.put(path, restored);
		} catch (ClassNotFoundException exception) {
			throw new IOException(exception);
		}
	}

	public void Refresh(boolean all) throws IOException {
		Revert(all);
	}

	public String getRQSFilepath() {
		return path;
	}

	public String getDBTimestamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(savedAt));
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String value) {
		prefix = value;
	}

	public boolean isSecurityEnabled() {
		return security;
	}

	public void setSecurityEnabled(boolean on) {
		security = on;
	}

	public boolean IsPermitted(int bits) {
		return (user.group.perms & bits) == bits;
	}

	public int getUserGroupKey() {
		return user.group.key;
	}

	public boolean IsOpenedExclusive() {
		return exclusive;
	}

	public void setOpenedExclusive(boolean on) throws IOException {
		if (on && holders > 1) {
			throw new ComException(4, "Project.OpenExclusive", "Another user has the project " + name + " open");
		}
		exclusive = on;
	}

	public _ReqTypes getReqTypes() {
		return reqTypes;
	}

	public _RootPackage GetRootPackage(boolean load) {
		return root;
	}

	public _Package GetPackage(int key, int kind) throws IOException {
		return (_Package) packages.getItem(key, 1);
	}

	public Coll<_Package> getPackages() {
		return packages;
	}

	public Object getView(Integer key, int kind) throws IOException {
		return views.getItem(key, kind);
	}

	public Coll<View> getViews() {
		return views;
	}

	public Coll<_Document> getDocuments() {
		return documents;
	}

	public Coll<_DocType> getDocTypes() {
		return docTypes;
	}

	public Coll<_User> getUsers() {
		return users;
	}

	public Coll<_Group> getGroups() {
		return groups;
	}

	public Coll<_ExtProject> getExtProjects() {
		return extProjects;
	}

	public List<String[]> getRevisions() {
		return revisions;
	}

	// the newest revision first: label, reason, user, date
	public void AddRevision(String label, String reason) {
		revisions.add(0, new String[] { label, reason, user.name, new Date().toString() });
	}

	public _Requirements GetRequirements(Object query, int kind, int weight, int from, int count, int order) {
		return new _Requirements(this, query, kind);
	}

	public _Requirement GetRequirement(String key, int kind, int weight, int order) {
		for (_Requirement requirement : reqs.items) {
			if (String.valueOf(requirement.key).equals(key)) {
				return requirement;
			}
		}
		return null;
	}

	public _Requirement CreateRequirement(String name, String text, String type, int kind, String extraText,
			String moreText, Integer parentKey, int parentFlag) throws IOException {
		_Requirement parent = parentKey == 0 ? null : (_Requirement) reqs.getItem(parentKey, 1);
		return reqs.add(new _Requirement(this, name, text, (_ReqType) reqTypes.getItem(type, 4), parent));
	}

	public void DeleteRequirement(String key, int kind) throws IOException {
		delete((_Requirement) reqs.getItem(Integer.valueOf(key), 1));
		Save();
	}

	public void DeleteRequirementHierarchy(Integer key, int kind, int option, Object target, int flags)
			throws IOException {
		deleteTree((_Requirement) reqs.getItem(key, 1));
		Save();
	}

	private void deleteTree(_Requirement requirement) {
		for (_Requirement child : new ArrayList<>(reqs.items)) {
			if (child.parent == requirement) {
				deleteTree(child);
			}
		}
		delete(requirement);
	}

	private void delete(_Requirement requirement) {
		reqs.Remove(requirement);
		for (_Requirement other : reqs.items) {
			other.traces.items.removeIf(trace -> trace.to == requirement.key);
			// the children of a deleted requirement become top-level requirements
			if (other.parent == requirement) {
				other.parent = null;
			}
		}
	}

	// a type goes with its requirements, and document types lose it as their default
	public void DeleteReqType(_ReqType type) {
		for (_Requirement requirement : new ArrayList<>(reqs.items)) {
			if (requirement.type == type) {
				delete(requirement);
			}
		}
		for (_DocType docType : docTypes.items) {
			if (docType.reqType == type) {
				docType.setReqType(null);
			}
		}
		reqTypes.Remove(type);
	}

	// a group goes with its users
	public void DeleteGroup(_Group group) {
		for (_User member : new ArrayList<>(users.items)) {
			if (member.group == group) {
				users.Remove(member);
			}
		}
		groups.Remove(group);
	}

	public _Group CreateGroup(String name, int permissions, String description) {
		return groups.add(new _Group(this, name, permissions, description));
	}

	public _DocType CreateDocType(String name) {
		return docTypes.add(new _DocType(this, name));
	}

	public _User CreateUser(String login, String password, _Group group) throws IOException {
		checkUserName(login, null);
		return users.add(new _User(this, login, password, group));
	}

	void checkUserName(String login, _User self) throws ComException {
		if (login == null || login.trim().isEmpty()) {
			throw new ComException(5, "Project.CreateUser", "A user needs a name");
		}
		for (_User other : users.items) {
			if (other != self && other.name.equalsIgnoreCase(login)) {
				throw new ComException(5, "Project.CreateUser", "The user name " + login + " is taken");
			}
		}
	}

	public _ExtProject AddExternalProject(String path, String login, String password, boolean autoConnect,
			boolean open) throws IOException {
		return extProjects.add(new _ExtProject(this, connect(path, login, password), path, autoConnect, open));
	}

	// the project stands in for the application object too
	public _Resource CreateResource() {
		return new _Resource(this);
	}

	public boolean isLogRelationshipRevisions() {
		return logRelationshipRevisions;
	}

	public void setLogRelationshipRevisions(boolean on) {
		logRelationshipRevisions = on;
	}

	public void SetMetadataProperty(String[] groups, String[] names, String[] values) {
		for (int i = 0; i < names.length; i++) {
			metadata.put(groups[i] + "/" + names[i], values[i]);
		}
	}

	public String GetMetadataProperty(String group, String name) {
		return metadata.getOrDefault(group + "/" + name, "");
	}

	public boolean isDBShadowingOn() {
		return shadowing;
	}

	public void setDBShadowingOn_(boolean[] on) {
		shadowing = on[0];
	}

	public boolean isRRMSyncOn() {
		return rrmSync;
	}

	public void setRRMSync_(boolean[] on) {
		rrmSync = on[0];
	}

	public String getRRMSyncUser() {
		return rrmSyncUser;
	}

	public void setRRMSyncUser_(String[] user) {
		rrmSyncUser = user[0];
	}

	public int RRMMigration() throws IOException {
		if (migrated) {
			return 0;
		}
		migrated = true;
		Save();
		return 1;
	}

	public boolean getDocsSaveFormat() {
		return docsSaveFormat;
	}

	public void setDocsSaveFormat(boolean on) {
		docsSaveFormat = on;
	}

	public boolean getDocsExtEdit() {
		return docsExtEdit;
	}

	public void setDocsExtEdit(boolean on) {
		docsExtEdit = on;
	}

	public String getOutlinePath() {
		return outlinePath;
	}

	public void setOutlinePath(String value) {
		outlinePath = value;
	}

	public String getSelectedTab() {
		return selectedTab;
	}

	public void setSelectedTab(String value) {
		selectedTab = value;
	}

	public String getBookmarkWebServerName() {
		return bookmarkServer;
	}

	public void setBookmarkWebServerName(String value) {
		bookmarkServer = value;
	}

	public _TLogTransactions getTLogTransactions(int limit) {
		_TLogTransactions listed = new _TLogTransactions();
		for (_TLogTransaction transaction : transactions.items) {
			if (limit <= 0 || listed.getCount() < limit) {
				listed.add(transaction);
			}
		}
		return listed;
	}

	public void DeleteTransaction(String guid) throws IOException {
		transactions.items.removeIf(transaction -> transaction.guid.equals(guid));
		Save();
	}

	// "*" reads every entry
	public _TLogMaps getTLogMap(String[] objectIDs) {
		_TLogMaps found = new _TLogMaps();
		for (_TLogMap entry : maps.items) {
			if ("*".equals(objectIDs[0]) || entry.objectID.equals(objectIDs[0])) {
				found.add(entry);
			}
		}
		return found;
	}

	public void SetTLogMap(String[] types, String[] objectIDs, String[] externalIDs) {
		for (int i = 0; i < types.length; i++) {
			maps.add(new _TLogMap(this, types[i], objectIDs[i], externalIDs[i]));
		}
	}

	public String getTLogMapCount(String[] externalIDs, String[] projectGUIDs) {
		// an empty external ID is no ID, mapped to nothing
		if (externalIDs[0].isEmpty()) {
			return "0";
		}
		int count = 0;
		for (_TLogMap entry : maps.items) {
			if (entry.externalID.equals(externalIDs[0])) {
				count++;
			}
		}
		return String.valueOf(count);
	}

	public void DeleteTlogMap(String type, String objectID) throws IOException {
		maps.items.removeIf(entry -> entry.type.equals(type) && entry.objectID.equals(objectID));
		Save();
	}

	// "<project name>=<pending transactions>" for each listed GUID open in the store, "<GUID>=-1" for the others
	public String getAllPendingTLogCount(String guids) {
		StringBuilder counts = new StringBuilder();
		for (String projectGuid : guids.split(",")) {
			String count = projectGuid + "=-1";
			for (Project stored : store.values()) {
				if (stored.guid.equals(projectGuid)) {
					count = stored.name + "=" + stored.transactions.getCount();
				}
			}
			counts.append(counts.length() > 0 ? "," : "").append(count);
		}
		return counts.toString();
	}
}
