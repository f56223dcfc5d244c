/*
 * Wraps System.out and android.util.Log so output happens only while the static isDebug flag is
 * true.
 */
package com.welrozo.run.common;

import android.util.Log;

/**
 *
 * 自定义调试log类
 *
 */
public class HupuLog {
	/**
	 * A static boolean starts false, so nothing is printed until some code sets it.
	 */
	public static boolean isDebug;

	public static void p(String info) {
		if (isDebug)
			System.out.println(info);
	}
	/**
	 * The int is turned into text by concatenation, so 42 logs as 42.
	 */
	public static void d(String key, int value) {
		if (isDebug)
			Log.d(key, value + "");
	}

	public static void d(String key, String value) {

		if (isDebug)
			Log.d(key, value);

	}
	public static void e(String key, int value) {
		if (isDebug)
			Log.e(key, value + "");
	}

	public static void e(String key, String value) {
		if (isDebug)
			Log.e(key, value);
	}



}
