/*
 * Keeps up to size items through soft references, ordered oldest first, so the garbage collector
 * may clear entries under memory pressure. addAndCollect moves an item to the newest end, and
 * iteration yields a snapshot of the items still reachable; reading never reorders entries.
 */
package com.daltetra.dip.pivot.backend.sql.cache;

import com.daltetra.dip.utils.DKULogger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Some kind of least-recently-used list that supports soft references so that GC removes cache entries.
 */
public class LRUList<T> implements Iterable<T> {
	private ArrayList<SoftReference<T>> data = new ArrayList<SoftReference<T>>();
	/**
	 * Capacity; adding past it drops entries from the front.
	 */
	private int size;

	public LRUList(int size) {
		this.size = size;
	}

	public synchronized void addAndCollect(T elm) {
		cleanup();
		
		// It may already exist, so remove it before
		boolean redo = true;
		// Matching is by identity (==), so an equal but distinct object stays a separate entry;
		// the loop repeats until no reference to elm remains.
		while (redo) {
			redo = false;
			int currentPos = -1;
			for (int i = 0; i < data.size(); i++) {
				if (elm == data.get(i).get()) {
					currentPos = i;
					break;
				}
			}
			if (currentPos != -1) {
				data.remove(currentPos);
				redo = true;
			}
		}
		data.add(new SoftReference<T>(elm));
		// Index 0 is the oldest entry, so trimming from the front keeps the newest size items.
		while (data.size() > size) {
			data.remove(0);
		}
	}
	
	public synchronized int cleanup() {
		int gced = 0;
		for (Iterator<SoftReference<T>> it = data.iterator(); it.hasNext();) {
			if (it.next().get() == null) {
				it.remove();
				gced++;
			}
		}
		if (gced > 0) {
			logger.debug("Cache entries evicted by GC: " + gced);
		}
		return gced;
	}

	@Override
	public synchronized Iterator<T> iterator() {
		cleanup();
		ArrayList<T> copiedList = new ArrayList<T>();
		for (SoftReference<T> ref: data) {
			T item = ref.get();
			if (item != null) {
				copiedList.add(item);
			}
		}
		return copiedList.iterator();
	}
	
	private static DKULogger logger = DKULogger.getLogger(LRUList.class);
}
