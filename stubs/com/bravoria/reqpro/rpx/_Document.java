// Stand-in for the requirements server (RPX): a document, made in the desktop client and read from the
// project file; it sits in the root package.
package com.bravoria.reqpro.rpx;

public class _Document extends Item {
	final _DocType docType;
	final _Package pkg;

	_Document(Project project, String name, String docTypeName) {
		super(project, null, name);
		_DocType match = null;
		for (_DocType candidate : project.docTypes.items) {
			if (candidate.name.equals(docTypeName)) {
				match = candidate;
			}
		}
		docType = match != null ? match : project.CreateDocType(docTypeName);
		pkg = project.root;
	}

	public _DocType getDocType() {
		return docType;
	}

	public _Package getPackage() {
		return pkg;
	}
}
