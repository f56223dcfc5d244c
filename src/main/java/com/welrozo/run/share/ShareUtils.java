/*
 * Signs in to Weibo and posts text statuses through the SDK, keeping the access token in one
 * process-wide instance so later shares skip sign-in. The context that hosts sign-in dialogs and
 * toasts is replaced by every getInstance call and by setShareCalls, so the latest caller's screen
 * hosts them.
 */
package com.welrozo.run.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

/**
 * 新浪微博：授权与分享。One instance for the app; getInstance keeps the context for the dialogs
 * current.
 */
public class ShareUtils {
	private static ShareUtils instance;
	private Context mContext;
	private ShareInterface mShareCalls;
	private Oauth2AccessToken mAccessToken;

	public static ShareUtils getInstance(Context context) {
		if (instance == null)
			instance = new ShareUtils();
		instance.mContext = context;
		return instance;
	}

	/** 授权结果交给 calls；授权对话框挂在它所在的界面上 */
	public void setShareCalls(ShareInterface calls) {
		mShareCalls = calls;
		// A Fragment gives its activity, which is null if the fragment is not attached at that
		// moment.
		if (calls instanceof Fragment)
			mContext = ((Fragment) calls).getActivity();
		else if (calls instanceof Context)
			mContext = (Context) calls;
	}

	/** 授权：成功后 ShareInterface 得到 token */
	public void onAuthSina() {
		new WeiboAuth(mContext).anthorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				if (mShareCalls != null)
					mShareCalls.onAuthListener(mAccessToken);
			}
		});
	}

	/** 发微博（调用方都不带图片，pic 为 null）；还没授权就先授权再发 */
	public void shareMessage(final String text, Bitmap pic) {
		// Without a token it signs in first and then calls itself again with the same text; the
		// second call finds the token and posts.
		if (mAccessToken == null) {
			new WeiboAuth(mContext).anthorize(new WeiboAuthListener() {
				@Override
				public void onComplete(Bundle values) {
					mAccessToken = Oauth2AccessToken.parseAccessToken(values);
					shareMessage(text, pic);
				}
			});
			return;
		}
		// Captured now so the toast still shows on this screen if a later getInstance changes
		// mContext before the reply arrives.
		final Context context = mContext;
		new StatusesAPI(mAccessToken).update(text, new RequestListener() {
			@Override
			public void onComplete(String response) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
