/*
 * Produces keys two ways: hyphen-free random UUID strings, and numeric ids from the clock kept
 * strictly increasing through lastId under the class lock.
 */
package com.altedex.utils;

import java.util.UUID;

/**
 * 主键生成器
 */
public class UUIDHexGenerator {

	private static final UUIDHexGenerator INSTANCE = new UUIDHexGenerator();

	private static long lastId = 0;

	public static UUIDHexGenerator getInstance() {
		return INSTANCE;
	}

	/**
	 * @return 32位十六进制的随机 UUID
	 */
	public String generate() {
		return generater();
	}

	/**
	 * @return 32位十六进制的随机 UUID
	 */
	public static String generater() {
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * @return 数字主键：当前毫秒数乘1000起，本进程内严格递增
	 */
	public static synchronized long generaterId() {
		long id = System.currentTimeMillis() * 1000;
		// Two calls in the same millisecond t give t*1000 and then t*1000+1, so ids keep
		// increasing even when the clock does not advance.
		if (id <= lastId)
			id = lastId + 1;
		lastId = id;
		return id;
	}
}
