// Stand-in for the requirements server (RPX): a resource (a named link) attached to a requirement.
package com.bravoria.reqpro.rpx;

import java.io.IOException;

public class _Resource extends Item {
	String type, link;
	int flag, reqKey;

	_Resource(Project project) {
		super(project, null, "");
	}

	public void Initialize(String name, String mimeType, Integer reqKey, byte[][] buffer, Object project, int flag) {
		this.name = name;
		this.type = mimeType;
		this.reqKey = reqKey;
		this.link = new String(buffer[0]).trim();
		this.flag = flag;
	}

	public String getType() {
		return type;
	}

	public String getLink() {
		return link;
	}

	public int getFlag() {
		return flag;
	}

	// attaches the resource to its requirement
	public void Save() throws IOException {
		_Requirement requirement = (_Requirement) project.reqs.getItem(reqKey, 1);
		requirement.resources.add(this);
		requirement.mark();
		project.Save();
	}
}
