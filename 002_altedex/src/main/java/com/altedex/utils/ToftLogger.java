/*
 * Thin static front for the log4j logger named com.altedex, with {} placeholders filled by format
 * before a message reaches log4j.
 */
package com.altedex.utils;

import org.apache.log4j.Logger;

/**
 * 系统日志，写入 log4j 的 com.altedex 日志。带参数的方法依次用参数替换消息中的 {}。
 */
public class ToftLogger {

	private static final Logger LOG = Logger.getLogger("com.altedex");

	public static void debug(String msg) {
		LOG.debug(msg);
	}

	public static void debug(String msg, Object[] args) {
		// Skips formatting when debug is off, so the string is not built for nothing.
		if (LOG.isDebugEnabled())
			LOG.debug(format(msg, args));
	}

	public static void info(String msg) {
		LOG.info(msg);
	}

	public static void error(String msg) {
		LOG.error(msg);
	}

	public static void error(String msg, Object[] args) {
		LOG.error(format(msg, args));
	}

	/**
	 * 依次用 args 替换 msg 中的 {}；多出的 {} 原样保留
	 */
	static String format(String msg, Object[] args) {
		if (msg == null || args == null)
			return msg;
		StringBuffer sb = new StringBuffer();
		int from = 0;
		for (int i = 0; i < args.length; i++) {
			int at = msg.indexOf("{}", from);
			if (at < 0)
				break;
			// Each argument fills the next {} in order; "a{}b{}" with [1] gives "a1b{}", and
			// arguments beyond the last placeholder are ignored.
			sb.append(msg.substring(from, at)).append(String.valueOf(args[i]));
			from = at + 2;
		}
		sb.append(msg.substring(from));
		return sb.toString();
	}
}
