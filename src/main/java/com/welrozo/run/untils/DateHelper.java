/*
 * Formats durations given in milliseconds as clock text, pace text or Chinese word text; partial
 * seconds are truncated, not rounded.
 */
package com.welrozo.run.untils;

/**
 * 时长格式化，参数都是毫秒。
 */
public class DateHelper {

	/** "HH:mm:ss"，如 90000 为 "00:01:30"；不显示小时则分钟累计，不显示秒则去掉 ":ss" */
	public static String secondsToStr(long ms, boolean showHour, boolean showSecond) {
		long s = ms / 1000;
		// Without hours the minutes are not reduced modulo 60, so 5400000 gives "90", then ":00"
		// with seconds.
		String str = showHour ? String.format("%02d:%02d", s / 3600, s / 60 % 60)
				: String.format("%02d", s / 60);
		return showSecond ? str + String.format(":%02d", s % 60) : str;
	}

	/** 配速（每公里毫秒数），如 400000 为 6'40" */
	public static String secondsToBuShuStr(long ms) {
		long s = ms / 1000;
		return s / 60 + "'" + String.format("%02d", s % 60) + "\"";
	}

	/**
	 * 文字时长，如 3723000 为 "1小时2分3秒"；为 0 的小时不写，不足一分钟只写秒（"3秒"），
	 * 不足一小时为 "2分3秒"。
	 */
	public static String secondsToWenziStr(long ms, boolean showHour, boolean showSecond) {
		long s = ms / 1000, h = showHour ? s / 3600 : 0, m = (s - h * 3600) / 60;
		// With showSecond false the minutes are always written, so 0 ms gives "0分".
		return (h > 0 ? h + "小时" : "") + (h > 0 || m > 0 || !showSecond ? m + "分" : "")
				+ (showSecond ? s % 60 + "秒" : "");
	}
}
