// Stand-in for the requirements server (RPX): the requirements that a query finds. Kinds: 3 all, 2 those
// of the type that the query names, 13 those whose name or text holds the query (ignoring case), 12 the
// keys of the int[] query, in its order.
package com.bravoria.reqpro.rpx;

public class _Requirements extends Coll<_Requirement> {
	private final Project project;
	private final Object query;
	private final int kind;

	_Requirements(Project project, Object query, int kind) {
		this.project = project;
		this.query = query;
		this.kind = kind;
		Refresh(0);
	}

	public void Refresh(int weight) {
		items.clear();
		if (kind == 12) {
			for (int key : (int[]) query) {
				for (_Requirement requirement : project.reqs.items) {
					if (requirement.key == key) {
						items.add(requirement);
					}
				}
			}
			return;
		}
		String lowerCaseQuery = String.valueOf(query).toLowerCase();
		for (_Requirement requirement : project.reqs.items) {
			if (kind == 3 || kind == 2 && requirement.type.is(query)
					|| kind == 13 && (requirement.name.toLowerCase().contains(lowerCaseQuery)
							|| requirement.text.toLowerCase().contains(lowerCaseQuery))) {
				items.add(requirement);
			}
		}
	}

	// drops what the query found
	public void Sweep() {
		items.clear();
	}
}
