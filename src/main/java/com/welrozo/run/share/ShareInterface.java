/*
 * Receives the access token after a successful Weibo sign-in.
 */
package com.welrozo.run.share;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** 新浪微博授权回调 */
public interface ShareInterface {
	void onAuthListener(Oauth2AccessToken accessToken);
}
