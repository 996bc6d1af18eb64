// Stand-in for the requirements server (RPX): a user of a project, in one group.
package com.bravoria.reqpro.rpx;

import java.io.IOException;

public class _User extends Item {
	String password, fullName = "", email = "", ldapLogin = "";
	boolean ldap;
	_Group group;

	_User(Project project, String login, String password, _Group group) {
		super(project, "RQUSERS", login);
		this.password = password;
		this.group = group;
	}

	public void setName(String login) throws IOException {
		project.checkUserName(login, this);
		super.setName(login);
	}

	public void setPassword(String value) {
		password = value;
		mark();
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String value) {
		fullName = value;
		mark();
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		email = value;
		mark();
	}

	public boolean getLDAPAuthenticated() {
		return ldap;
	}

	public void setLDAPAuthenticated(boolean on) {
		ldap = on;
		mark();
	}

	public String getLDAPLogin() {
		return ldapLogin;
	}

	public void setLDAPLogin(String value) {
		ldapLogin = value;
		mark();
	}

	public _Group getGroup() {
		return group;
	}

	public void setGroup(_Group value) {
		group = value;
		mark();
	}
}
