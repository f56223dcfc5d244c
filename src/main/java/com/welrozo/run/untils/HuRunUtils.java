/*
 * Static helpers for screens: caret placement in text fields, alert builders, location checks,
 * opening the system location settings and posting text to the WeChat timeline.
 */
package com.welrozo.run.untils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.welrozo.run.activity.ShareActivity;

/** 输入框、对话框、GPS 与微信分享的小工具 */
public class HuRunUtils {

	/** 获得焦点时光标移到文字末尾 */
	public static void setTextFouce(final EditText edit) {
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					edit.setSelection(edit.getText().length());
			}
		});
	}

	/** 提示对话框，title 为 null 时不带标题 */
	public static AlertDialog.Builder dialog(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
		if (title != null)
			builder.setTitle(title);
		// Returned without being shown, so callers can add buttons before calling show.
		return builder;
	}

	/** GPS 或网络定位是否打开 */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// True if either provider is enabled, so network-only location also counts as on.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** 打开系统的定位设置 */
	public static void openGPSSetting(Context context) {
		// Started without FLAG_ACTIVITY_NEW_TASK, so context needs to be an activity.
		context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	/** 分享文字到微信朋友圈 */
	public static void shareToFriend(Context context, String text) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = new WXMediaMessage(new WXTextObject(text));
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// Sends to the timeline scene, not a chat, through a new API object made for
		// ShareActivity.APP_ID on every share.
		WXAPIFactory.createWXAPI(context, ShareActivity.APP_ID).sendReq(req);
	}
}
