package com.altedex.utils;

/**
 * 菜单地址处理
 */
public class UrlCipherUtil {

	/**
	 * 给菜单地址加上登录时刻的时间戳参数 safeTime，使每次登录得到的地址不同（不被缓存）。
	 * 地址为空或是 javascript: 时原样返回。
	 * 
	 * @param url
	 *            菜单地址
	 * @param safeTime
	 *            登录时记在 session 的时间（HHmmss）
	 */
	public static String SecurityUrl(String url, String safeTime) {
		// The literal text "null" counts as a missing safeTime too.
		if (url == null || url.trim().length() == 0 || url.trim().toLowerCase().startsWith("javascript:")
				|| safeTime == null || safeTime.length() == 0 || "null".equals(safeTime))
			return url;
		// The anchor must stay last: "a.do?x=1#top" with "101500" gives
		// "a.do?x=1&safeTime=101500#top".
		int hash = url.indexOf('#');
		String anchor = hash < 0 ? "" : url.substring(hash);
		String base = hash < 0 ? url : url.substring(0, hash);
		return base + (base.indexOf('?') < 0 ? "?" : "&") + "safeTime=" + safeTime + anchor;
	}
}
