/*
 * Process-wide static access to one preferences file. Every getter and setter reads the field set
 * by init, so init has to run before any other call; otherwise a NullPointerException is thrown.
 */
package com.welrozo.run.untils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局 SharedPreferences，HuPuApp.onCreate 里 init 后使用。
 */
public class MySharedPreferencesMgr {

	private static SharedPreferences sp;

	public static void init(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static void setString(String key, String value) {
		// commit writes to disk synchronously on the calling thread, so the value is stored by the
		// time the call returns.
		sp.edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public static void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static void setLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
