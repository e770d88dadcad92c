/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.report4.view;

import java.util.Hashtable;

/**
 * Parameter sets kept under a cache key between the requests of one report.
 */
public class ParamsPool {

	private static final Hashtable POOL = new Hashtable();

	public static void put(String key, Hashtable params) {
		POOL.put(key, params);
	}

	/**
	 * @return the parameters kept under key, or null
	 */
	public static Hashtable get(String key) {
		return (Hashtable) POOL.get(key);
	}
}
