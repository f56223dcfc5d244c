package com.sina.weibo.sdk.auth;

import android.os.Bundle;

// Stands in for the Weibo SDK's sign-in callback (the Weibo SDK is not served).
public interface WeiboAuthListener {
	void onComplete(Bundle values);
}
