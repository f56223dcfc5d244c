package com.sina.weibo.sdk.net;

// Stands in for the Weibo SDK's request callback (the Weibo SDK is not served).
public interface RequestListener {
	void onComplete(String response);
}
