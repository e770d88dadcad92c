package com.altedex.widgets.workflow.utils;

import java.util.Iterator;
import java.util.List;

/**
 * 字符串工具。
 */
public class StringUtil {

	/**
	 * Appends "name=value" parameters to a URL, after "?" or, when the URL has a query already,
	 * after "&": getURL("a.do?x=1", ["businessRecordId=7"]) gives "a.do?x=1&businessRecordId=7".
	 */
	public static String getURL(String url, List params) {
		StringBuilder result = new StringBuilder(url);
		if (params != null) {
			for (Iterator it = params.iterator(); it.hasNext();) {
				// Once a "?" is present, every further parameter gets "&". Values are appended as
				// given, not URL-encoded. Null params leave the URL unchanged.
				result.append(result.indexOf("?") == -1 ? '?' : '&').append(it.next());
			}
		}
		return result.toString();
	}
}
