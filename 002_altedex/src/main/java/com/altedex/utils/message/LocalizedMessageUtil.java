/*
 * Resource bundle lookup and locale parsing, each falling back to a default locale when its input
 * is missing.
 */
package com.altedex.utils.message;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 国际化资源工具
 */
public class LocalizedMessageUtil {

	/**
	 * 取资源包，locale 为 null 时用默认语言
	 */
	public static ResourceBundle findResourceBundle(String baseName, Locale locale) {
		if (locale == null)
			locale = Locale.getDefault();
		return ResourceBundle.getBundle(baseName, locale);
	}

	/**
	 * 把 zh_CN、zh-CN、en 之类的字符串转成 Locale；为空时返回 defaultLocale
	 */
	public static Locale localeFromString(String s, Locale defaultLocale) {
		if (s == null || s.trim().length() == 0)
			return defaultLocale;
		// Hyphens become underscores and the split is capped at three parts, so zh-CN gives (zh,
		// CN) and a_b_c_d keeps c_d as the variant.
		String[] parts = s.trim().replace('-', '_').split("_", 3);
		if (parts.length == 1)
			return new Locale(parts[0]);
		if (parts.length == 2)
			return new Locale(parts[0], parts[1]);
		return new Locale(parts[0], parts[1], parts[2]);
	}
}
