// Stand-in for the requirements server (RPX): a document, made in the desktop client and read from the
// project file; it sits in the root package.
package com.bravoria.reqpro.rpx;

public class _Document extends Item {
	final _DocType docType;
	final _Package pkg;

	_Document(Project p, String name, String docTypeName) {
		super(p, null, name);
		_DocType t = null;
		for (_DocType d : p.docTypes.items)
			if (d.name.equals(docTypeName)) t = d;
		docType = t != null ? t : p.CreateDocType(docTypeName);
		pkg = p.root;
	}

	public _DocType getDocType() {
		return docType;
	}

	public _Package getPackage() {
		return pkg;
	}
}
