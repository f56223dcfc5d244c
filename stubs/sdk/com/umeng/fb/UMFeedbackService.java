package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

// Stands in for Umeng feedback (not served, and there is no Umeng service here): it says so.
public class UMFeedbackService {

	public static void openUmengFeedbackSDK(Context context) {
		Toast.makeText(context, "此版本暂不支持意见反馈", Toast.LENGTH_SHORT).show();
	}
}
