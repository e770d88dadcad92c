/*
 * Null-to-default conversion, random digit strings from one shared SecureRandom, and a reversible
 * byte mask: cipher XORs each UTF-8 byte with a repeating key byte and a position term and writes
 * hex, and decipher undoes the same steps.
 */
package com.altedex.utils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

/**
 * 字符串工具
 */
public class StringUtils {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Must stay identical for cipher and decipher; changing it makes earlier cipher output
	 * undecodable.
	 */
	private static final byte[] CIPHER_KEY = { 0x50, 0x72, 0x56, 0x2F, 0x4A, 0x70, 0x7D, 0x3E };

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * null 时返回空串，否则返回 toString()
	 */
	public static String ifNull(Object obj) {
		return ifNull(obj, "");
	}

	/**
	 * null 时返回 def，否则返回 toString()
	 */
	public static String ifNull(Object obj, String def) {
		return obj == null ? def : obj.toString();
	}

	/**
	 * @return length 位随机数字
	 */
	public static String getRandom(int length) {
		StringBuffer sb = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			// Each digit is drawn independently, so leading zeros occur; length 0 gives an empty
			// string.
			sb.append((char) ('0' + RANDOM.nextInt(10)));
		}
		return sb.toString();
	}

	/**
	 * 加密，结果为大写十六进制串；decipher 可还原
	 */
	public static String cipher(String s) throws UnsupportedEncodingException {
		if (s == null)
			return null;
		byte[] b = s.getBytes("UTF-8");
		char[] out = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			// i * 31 makes the mask depend on the position and not only on i % 8; & 0xFF keeps v
			// in 0..255 for the two hex lookups.
			int v = (b[i] ^ CIPHER_KEY[i % CIPHER_KEY.length] ^ (i * 31)) & 0xFF;
			out[i * 2] = HEX[v >> 4];
			out[i * 2 + 1] = HEX[v & 0x0F];
		}
		return new String(out);
	}

	/**
	 * 解密 cipher 的结果
	 * 
	 * @throws IllegalArgumentException
	 *             s 不是 cipher 生成的十六进制串时
	 */
	public static String decipher(String s) throws UnsupportedEncodingException {
		if (s == null)
			return null;
		if (s.length() % 2 != 0)
			throw new IllegalArgumentException("not an enciphered string: " + s);
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(s.charAt(i * 2), 16);
			int lo = Character.digit(s.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0)
				throw new IllegalArgumentException("not an enciphered string: " + s);
			// XOR is its own inverse, so applying the same key byte and position term to each
			// decoded byte restores the original UTF-8 bytes.
			b[i] = (byte) (((hi << 4) | lo) ^ CIPHER_KEY[i % CIPHER_KEY.length] ^ (i * 31));
		}
		return new String(b, "UTF-8");
	}
}
