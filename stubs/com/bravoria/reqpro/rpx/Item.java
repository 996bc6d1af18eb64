// Stand-in for the requirements server (RPX): the base of every object of its in-memory store.
package com.bravoria.reqpro.rpx;

import java.io.IOException;
import java.io.Serializable;
import java.util.UUID;

public abstract class Item implements Serializable {
	final Project p;
	final int key;
	String guid = "{" + UUID.randomUUID().toString().toUpperCase() + "}";
	// the object type that the transaction log names, or null for objects it does not log
	final String table;
	String name;
	String description = "";

	Item(Project p, String table, String name) {
		this.p = p;
		this.table = table;
		this.name = name;
		key = p == null ? 0 : ++p.lastKey;
		mark();
	}

	Item(Item o) {
		p = o.p;
		key = o.key;
		guid = o.guid;
		table = o.table;
		name = o.name;
		description = o.description;
	}

	// notes the object as changed, for the transaction log of the next Save
	void mark() {
		if (p != null && table != null) p.changed.put(guid, table);
	}

	// an Integer is a key, anything else a name
	boolean is(Object x) {
		return x instanceof Integer ? x.equals(key) : name.equals(x);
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

	public void setName(String s) throws IOException {
		name = s;
		mark();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String s) {
		description = s;
		mark();
	}

	public Project getProject() {
		return p;
	}

	public void Save() throws IOException {
		p.Save();
	}
}
