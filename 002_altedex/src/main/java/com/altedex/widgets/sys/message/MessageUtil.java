/*
 * Returns null for empty input and otherwise replaces each {userId}.
 */
package com.altedex.widgets.sys.message;

public class MessageUtil {

	/**
	 * 传入的message 字符串中{userId}， 替换成当前登录用户的id.
	 * @param msg
	 * @param userId
	 * @return
	 */
	public static String transifer(String msg, String userId) {
		String result = "";

		if (msg == null || msg.equals("")) {
			return null;
		} else {
			try {
				// replaceAll reads userId as a replacement pattern, so "a$b" throws, and the catch
				// returns msg unchanged.
				result = msg.replaceAll("\\{userId\\}", userId);
				return result;
			} catch (Exception e) {
				return msg;
			}

		}

	}
}
