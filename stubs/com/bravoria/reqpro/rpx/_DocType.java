// Stand-in for the requirements server (RPX): a document type.
package com.bravoria.reqpro.rpx;

public class _DocType extends Item {
	String fileExtension = "", outlineFileName = "", outlineName = "", outlineDescription = "";
	_ReqType reqType;

	_DocType(Project p, String name) {
		super(p, "RQDOCUMENTTYPES", name);
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String s) {
		fileExtension = s;
		mark();
	}

	public String getOutlineFileName() {
		return outlineFileName;
	}

	public void setOutlineFileName(String s) {
		outlineFileName = s;
		mark();
	}

	public String getOutlineName() {
		return outlineName;
	}

	public void setOutlineName(String s) {
		outlineName = s;
		mark();
	}

	public String getOutlineDescription() {
		return outlineDescription;
	}

	public void setOutlineDescription(String s) {
		outlineDescription = s;
		mark();
	}

	// the default requirement type of the documents, or null
	public _ReqType getReqType() {
		return reqType;
	}

	public void setReqType(_ReqType t) {
		reqType = t;
		mark();
	}
}
