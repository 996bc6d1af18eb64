// Stand-in for the requirements server (RPX): the base of its collections, whose items count from 1.
package com.bravoria.reqpro.rpx;

import com.bravoria.rjcb.ComException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Coll<T extends Item> implements Serializable {
	final List<T> items = new ArrayList<>();

	public int getCount() {
		return items.size();
	}

	// kind 3: the selector-th item; any other kind: the item that selector names (a key, label, text or prefix)
	public Object getItem(Object selector, int kind) throws IOException {
		if (kind == 3) {
			return items.get((Integer) selector - 1);
		}
		for (T item : items) {
			if (item.is(selector)) {
				return item;
			}
		}
		throw new ComException(1, getClass().getSimpleName(), "No item matches " + selector);
	}

	@SuppressWarnings("unchecked")
	public T find(String key) throws IOException {
		return (T) getItem(Integer.valueOf(key.trim()), 1);
	}

	public List<T> list() {
		return items;
	}

	public void Remove(Item item) {
		items.remove(item);
		item.mark();
	}

	T add(T item) {
		items.add(item);
		return item;
	}
}
