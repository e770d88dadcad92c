/*
 * Holds a HashMap guarded by the instance lock; flushAll empties it.
 */
package com.altedex.utils.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 简单的内存缓存
 */
public class ToftCache {

	private final Map entries = new HashMap();

	/**
	 * 清空缓存
	 */
	public synchronized void flushAll() {
		entries.clear();
	}
}
