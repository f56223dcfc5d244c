package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

// Stands in for the Weibo SDK's status API (the Weibo SDK is not served, and there is no Weibo
// here): a posted status is kept in lastStatus and reported as sent.
public class StatusesAPI {
	public static String lastStatus;

	public StatusesAPI(Oauth2AccessToken token) {
	}

	/** 发一条微博 */
	public void update(String content, RequestListener listener) {
		lastStatus = content;
		// Gets the text at once, not Weibo's reply.
		listener.onComplete(content);
	}
}
