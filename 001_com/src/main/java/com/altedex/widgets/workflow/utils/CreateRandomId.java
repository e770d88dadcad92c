package com.altedex.widgets.workflow.utils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 生成主键。
 */
public class CreateRandomId {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** A 30 digit id: the time to the millisecond (17 digits) and 13 random digits. */
	public static String createId_Thirty() {
		// A new formatter on each call, as SimpleDateFormat is not thread-safe; the stamp uses the
		// default time zone.
		StringBuilder id = new StringBuilder(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
		// Fills up to 30 characters with digits 0 to 9.
		while (id.length() < 30) {
			id.append(RANDOM.nextInt(10));
		}
		return id.toString();
	}
}
