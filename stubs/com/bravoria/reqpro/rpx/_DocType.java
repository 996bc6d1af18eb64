// Stand-in for the requirements server (RPX): a document type.
package com.bravoria.reqpro.rpx;

public class _DocType extends Item {
	String fileExtension = "", outlineFileName = "", outlineName = "", outlineDescription = "";
	_ReqType reqType;

	_DocType(Project project, String name) {
		super(project, "RQDOCUMENTTYPES", name);
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String value) {
		fileExtension = value;
		mark();
	}

	public String getOutlineFileName() {
		return outlineFileName;
	}

	public void setOutlineFileName(String value) {
		outlineFileName = value;
		mark();
	}

	public String getOutlineName() {
		return outlineName;
	}

	public void setOutlineName(String value) {
		outlineName = value;
		mark();
	}

	public String getOutlineDescription() {
		return outlineDescription;
	}

	public void setOutlineDescription(String value) {
		outlineDescription = value;
		mark();
	}

	// the default requirement type of the documents, or null
	public _ReqType getReqType() {
		return reqType;
	}

	public void setReqType(_ReqType value) {
		reqType = value;
		mark();
	}
}
