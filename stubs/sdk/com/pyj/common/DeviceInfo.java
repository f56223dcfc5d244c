/*
 * Reads ANDROID_ID, connection state, version name and SDK level, and turns dip into pixels by
 * screen density.
 */
package com.pyj.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

// Stands in for the com.pyj framework's device helpers (not published), over Android's own APIs.
public class DeviceInfo {

	/** 设备 id（ANDROID_ID） */
	public static String getDeviceInfo(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 当前网络是否已连接 */
	public static boolean isNetAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 清单里的 versionName */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getSystemCode() {
		return Build.VERSION.SDK_INT;
	}

	public static int DipToPixels(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
