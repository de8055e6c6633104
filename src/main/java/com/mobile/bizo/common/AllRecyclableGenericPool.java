package com.mobile.bizo.common;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * A pool that remembers every item it has handed out, so all of them can be taken back at once
 * with recycleAllItems. Items are made by onAllocatePoolItem when no free one is left.
 */
public abstract class AllRecyclableGenericPool {
	private final Set<Object> allItems = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	private final Set<Object> freeSet = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	private final ArrayDeque<Object> freeItems = new ArrayDeque<Object>();

	/**
	 * Allocates initialSize items at once; subclasses whose allocation needs their own fields pass 0
	 * and call batchAllocatePoolItems themselves.
	 */
	public AllRecyclableGenericPool(int initialSize) {
		batchAllocatePoolItems(initialSize);
	}

	protected abstract Object onAllocatePoolItem();

	public synchronized void batchAllocatePoolItems(int count) {
		for (int i = 0; i < count; i++) {
			addFree(onAllocatePoolItem());
		}
	}

	public synchronized Object obtainPoolItem() {
		Object item = freeItems.pollLast();
		if (item == null) {
			item = onAllocatePoolItem();
			allItems.add(item);
		} else {
			freeSet.remove(item);
		}
		return item;
	}

	public synchronized void recyclePoolItem(Object item) {
		if (item != null) {
			addFree(item);
		}
	}

	/**
	 * Makes every item this pool knows free again, including those still handed out.
	 */
	public synchronized void recycleAllItems() {
		for (Object item : allItems) {
			if (freeSet.add(item)) {
				freeItems.add(item);
			}
		}
	}

	private void addFree(Object item) {
		allItems.add(item);
		if (freeSet.add(item)) {
			freeItems.add(item);
		}
	}
}
