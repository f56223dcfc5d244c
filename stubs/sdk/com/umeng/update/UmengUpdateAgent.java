package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Stands in for Umeng's update check (not served, and there is no update server): every check
// answers "no update" (status 1).
public class UmengUpdateAgent {
	private static UmengUpdateListener sListener;

	/** 检查更新：稍后在主线程把状态 1（无更新）告诉那时设置的监听 */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (sListener != null)
				sListener.onUpdateReturned(1, null);
		});
	}

	// 没有更新服务器，自动弹窗与仅 Wi-Fi 都无从生效
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	// 从不会有更新（状态 0），所以没有对话框
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
