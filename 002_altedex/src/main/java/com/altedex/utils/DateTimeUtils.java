/*
 * Static helpers that format the current time or a given Date with SimpleDateFormat patterns and
 * shift a yyyyMMdd date by whole months; each call builds its own formatter, so no formatter
 * instance is shared between threads.
 */
package com.altedex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具
 */
public class DateTimeUtils {

	/**
	 * @return 当前日期，yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return formatDate(new Date(), "yyyy-MM-dd");
	}

	/**
	 * @return 当前日期，yyyyMMdd
	 */
	public static String getCurrentDateNoFormate() {
		return formatDate(new Date(), "yyyyMMdd");
	}

	/**
	 * @return 当前时间，HHmmss
	 */
	public static String getCurrentTimeNoFormat() {
		return formatDate(new Date(), "HHmmss");
	}

	/**
	 * 日期加若干月
	 * 
	 * @param date
	 *            yyyyMMdd 格式的日期
	 * @param months
	 *            月数
	 */
	public static Date addMonth(String date, int months) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing: a value such as 20240230 throws ParseException instead of rolling over
		// into the next month.
		sdf.setLenient(false);
		Calendar c = Calendar.getInstance();
		c.setTime(sdf.parse(date));
		// Calendar clamps the day to the target month's length, so day 31 moved into a 30-day
		// month becomes day 30.
		c.add(Calendar.MONTH, months);
		return c.getTime();
	}

	/**
	 * 按格式输出日期；非日期对象原样转成字符串，null 返回 null
	 */
	public static String formatDate(Object date, String pattern) {
		if (date == null)
			return null;
		if (date instanceof Date)
			return new SimpleDateFormat(pattern).format((Date) date);
		return date.toString();
	}
}
