/*
 * Static helper for zero-padded number text.
 */
package com.altedex.utils;

/**
 * 数值转换工具
 */
public class ConvertUtils {

	/**
	 * 把数值转成字符串，左边补0到指定长度；超过长度时原样返回。
	 * 例：IntToString(42, 5) 得 "00042"
	 */
	public static String IntToString(long value, int length) {
		StringBuffer sb = new StringBuffer(String.valueOf(value));
		// Zeros go before any minus sign: IntToString(-5, 3) gives 0-5.
		while (sb.length() < length) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}
}
