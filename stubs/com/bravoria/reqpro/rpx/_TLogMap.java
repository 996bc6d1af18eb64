// Stand-in for the requirements server (RPX): a transaction log map entry, from an object to its external ID.
package com.bravoria.reqpro.rpx;

public class _TLogMap extends Item {
	final String type, objectID, externalID;

	_TLogMap(Project project, String type, String objectID, String externalID) {
		super(project, null, "");
		this.type = type;
		this.objectID = objectID;
		this.externalID = externalID;
	}

	public String getType() {
		return type;
	}

	public String getObjectID() {
		return objectID;
	}

	public String getExternalID() {
		return externalID;
	}
}
