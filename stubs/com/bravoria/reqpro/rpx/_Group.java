// Stand-in for the requirements server (RPX): a group of users, with its permission bits (1 read,
// 2 manage the project structure, 4 manage its security) and its privileges on single objects.
package com.bravoria.reqpro.rpx;

import java.util.HashMap;
import java.util.Map;

public class _Group extends Item {
	int perms;
	// object key (or "T" and a requirement type key, for its traces) to privilege
	final Map<String, Integer> privileges = new HashMap<>();

	_Group(Project project, String name, int perms, String description) {
		super(project, "RQGROUPS", name);
		this.perms = perms;
		this.description = description;
	}

	public int getPermissions() {
		return perms;
	}

	public void setPermissions(int bits) {
		perms = bits;
		mark();
	}

	public int GetPrivilege(String object) {
		return privileges.getOrDefault(object, Project.ALL);
	}

	public void SetPrivilege(String object, int privilege) {
		privileges.put(object, privilege);
		mark();
	}
}
