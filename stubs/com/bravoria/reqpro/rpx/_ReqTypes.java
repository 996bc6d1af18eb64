// Stand-in for the requirements server (RPX): a project's requirement types.
package com.bravoria.reqpro.rpx;

public class _ReqTypes extends Coll<_ReqType> {
	private final Project project;

	_ReqTypes(Project project) {
		this.project = project;
	}

	public Object Add(String name, String prefix, int color, int style, int initialNumber, String description,
			String mustContain, boolean allowExternalReferences) {
		return add(new _ReqType(project, name, prefix, color, style, initialNumber, description, mustContain,
				allowExternalReferences));
	}
}
