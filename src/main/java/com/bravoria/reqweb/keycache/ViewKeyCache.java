package com.bravoria.reqweb.keycache;

import java.util.Arrays;

/**
 * The keys of a view's requirements, read a page at a time; pages count from 1.
 */
public class ViewKeyCache {
	private final int[] keys;
	private int pageSize = 100;
	private int currentPage = 1;

	public ViewKeyCache(int[] keys) {
		this.keys = keys;
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	public void setCurrentPage(int page) {
		currentPage = page;
	}

	public int[] getPageKeys() {
		// With page size 100, page 3 starts at key 200. A page below 1 starts at 0, and a page
		// past the end gives an empty array.
		int from = Math.min(Math.max(0, (currentPage - 1) * pageSize), keys.length);
		return Arrays.copyOfRange(keys, from, Math.min(from + pageSize, keys.length));
	}

	public int getCacheKeyCount() {
		return keys.length;
	}
}
