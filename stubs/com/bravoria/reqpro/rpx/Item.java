// Stand-in for the requirements server (RPX): the base of every object of its in-memory store.
package com.bravoria.reqpro.rpx;

import java.io.IOException;
import java.io.Serializable;
import java.util.UUID;

public abstract class Item implements Serializable {
	final Project project;
	final int key;
	String guid = "{" + UUID.randomUUID().toString().toUpperCase() + "}";
	// the object type that the transaction log names, or null for objects it does not log
	final String table;
	String name;
	String description = "";

	Item(Project project, String table, String name) {
		this.project = project;
		this.table = table;
		this.name = name;
		key = project == null ? 0 : ++project.lastKey;
		mark();
	}

	Item(Item other) {
		project = other.project;
		key = other.key;
		guid = other.guid;
		table = other.table;
		name = other.name;
		description = other.description;
	}

	// notes the object as changed, for the transaction log of the next Save
	void mark() {
		if (project != null && table != null) {
			project.changed.put(guid, table);
		}
	}

	// an Integer is a key, anything else a name
	boolean is(Object selector) {
		return selector instanceof Integer ? selector.equals(key) : name.equals(selector);
	}

	public int getKey() {
		return key;
	}

	public String getGUID() {
		return guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) throws IOException {
		name = value;
		mark();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		description = value;
		mark();
	}

	public Project getProject() {
		return project;
	}

	public void Save() throws IOException {
		project.Save();
	}
}
