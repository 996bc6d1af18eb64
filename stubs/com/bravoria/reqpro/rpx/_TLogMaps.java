// Stand-in for the requirements server (RPX): transaction log map entries.
package com.bravoria.reqpro.rpx;

public class _TLogMaps extends Coll<_TLogMap> {
	public _TLogMap getItemL(int index) {
		return items.get(index - 1);
	}
}
