/*
 * Formats a Unix time in seconds as month and day in the device's default time zone.
 */
package com.welrozo.run.untils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtile {

	/** unix 秒 → "MM月dd日" */
	public static String getMonthDay(long time) {
		return new SimpleDateFormat("MM月dd日").format(new Date(time * 1000));
	}
}
