package com.tencent.mm.sdk.openapi;

import android.content.Context;

// Stands in for the WeChat SDK's factory (the WeChat SDK is not served, and there is no WeChat app
// here): a sent request is kept in lastReq and reported as sent, a registered app id in lastAppId.
public class WXAPIFactory {
	public static SendMessageToWX.Req lastReq;
	public static String lastAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				lastAppId = id;
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				lastReq = req;
				return true;
			}
		};
	}
}
