package com.sina.weibo.sdk.auth;

import android.os.Bundle;

// Stands in for the Weibo SDK's access token (the Weibo SDK is not served).
public class Oauth2AccessToken {
	private String mUid;
	private String mToken;
	private long mExpiresTime;

	/** 由授权结果（uid、access_token、expires_in 秒）生成 */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.mUid = values.getString("uid");
		t.mToken = values.getString("access_token");
		t.mExpiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000;
		return t;
	}

	public String getUid() {
		return mUid;
	}

	public String getToken() {
		return mToken;
	}

	/** 过期时间（毫秒） */
	public long getExpiresTime() {
		return mExpiresTime;
	}
}
