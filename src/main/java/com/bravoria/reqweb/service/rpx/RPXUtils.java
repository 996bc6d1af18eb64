package com.bravoria.reqweb.service.rpx;

import com.bravoria.reqpro.rpx._ReqType;
import com.bravoria.reqpro.rpx._ReqTypes;
import com.bravoria.reqpro.rpx._Requirement;
import com.bravoria.reqpro.rpx._Requirements;

import java.io.IOException;

/**
 * Turns the server's collections, whose items count from 1, into arrays.
 */
public class RPXUtils {
	public static _ReqType[] collectionToArray(_ReqTypes types) throws IOException {
		_ReqType[] a = new _ReqType[types.getCount()];
		for (int i = 0; i < a.length; i++) {
			// Items count from 1, so array slot i holds item i + 1.
			a[i] = (_ReqType) types.getItem(i + 1, 3);
		}
		return a;
	}

	public static _Requirement[] collectionToArray(_Requirements reqs) throws IOException {
		return collectionToArraywithLimits(reqs, 0, reqs.getCount());
	}

	/**
	 * The items from index from up to index to (0-based, to excluded), clipped to the collection; a
	 * negative from counts as 0.
	 */
	public static _Requirement[] collectionToArraywithLimits(_Requirements reqs, int from, int to)
			throws IOException {
		from = Math.max(from, 0);
		to = Math.min(to, reqs.getCount());
		// If from is past to, the length is 0 rather than negative; for example from 5 and to 3
		// give an empty array.
		_Requirement[] a = new _Requirement[Math.max(to - from, 0)];
		for (int i = 0; i < a.length; i++) {
			// 0-based index from + i is item from + i + 1; for example from 2 starts reading at
			// item 3.
			a[i] = (_Requirement) reqs.getItem(from + i + 1, 3);
		}
		return a;
	}
}
