// Stand-in for the requirements server (RPX): a transaction log entry, one for each object a Save changed.
package com.bravoria.reqpro.rpx;

import java.util.Date;

public class _TLogTransaction extends Item {
	final String objectType, objectID, time = new Date().toString();

	_TLogTransaction(Project project, String objectType, String objectID) {
		super(project, null, "");
		this.objectType = objectType;
		this.objectID = objectID;
	}

	public String getObjectType() {
		return objectType;
	}

	public String getObjectID() {
		return objectID;
	}

	public String getTime() {
		return time;
	}
}
