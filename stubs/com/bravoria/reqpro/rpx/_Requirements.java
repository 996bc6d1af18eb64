// Stand-in for the requirements server (RPX): the requirements that a query finds. Kinds: 3 all, 2 those
// of the type that the query names, 13 those whose name or text holds the query (ignoring case), 12 the
// keys of the int[] query, in its order.
package com.bravoria.reqpro.rpx;

public class _Requirements extends Coll<_Requirement> {
	private final Project p;
	private final Object query;
	private final int kind;

	_Requirements(Project p, Object query, int kind) {
		this.p = p;
		this.query = query;
		this.kind = kind;
		Refresh(0);
	}

	public void Refresh(int weight) {
		items.clear();
		if (kind == 12) {
			for (int k : (int[]) query)
				for (_Requirement r : p.reqs.items)
					if (r.key == k) items.add(r);
			return;
		}
		String q = String.valueOf(query).toLowerCase();
		for (_Requirement r : p.reqs.items)
			if (kind == 3 || kind == 2 && r.type.is(query)
					|| kind == 13 && (r.name.toLowerCase().contains(q) || r.text.toLowerCase().contains(q)))
				items.add(r);
	}

	// drops what the query found
	public void Sweep() {
		items.clear();
	}
}
