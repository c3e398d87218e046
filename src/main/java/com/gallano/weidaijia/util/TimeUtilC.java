/*
 * Formats epoch milliseconds as date-time text in the device's default time zone, using a new
 * SimpleDateFormat on each call.
 */
package com.gallano.weidaijia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times in milliseconds shown as text. */
public class TimeUtilC {

	public static String getDisTimeyyyyMMddHHmmss(long ms) {
		// For example, ms = 0 in a UTC+8 zone gives "1970-01-01 08:00:00".
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
	}

	public static String getDisTimeMMDDHHmm(long ms) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
	}
}
