/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the 16-byte digest as 32 uppercase hex
 * characters; null in gives null out.
 */
package com.altedex.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要，结果为32位大写十六进制，如 md5("123456") = E10ADC3949BA59ABBE56E057F20F883E
 */
public class Md5 {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String md5(String s) {
		if (s == null)
			return null;
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		} catch (Exception e) {
			// MD5 与 UTF-8 是每个 Java 平台都必须提供的
			throw new IllegalStateException(e.toString());
		}
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// High nibble first; masking with 0x0F undoes the sign extension of negative bytes
			// after the shift.
			out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
			out[i * 2 + 1] = HEX[digest[i] & 0x0F];
		}
		return new String(out);
	}
}
