package com.sina.weibo.sdk.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import java.util.UUID;

// Stands in for the Weibo SDK's web sign-in (the Weibo SDK is not served, and there is no Weibo
// here): a small dialog asks for the account name.
public class WeiboAuth {
	private final Context mContext;

	public WeiboAuth(Context context) {
		mContext = context;
	}

	/** 确定且账号非空：uid 为账号，随机 token，一天后过期；取消或空账号什么也不做 */
	public void anthorize(WeiboAuthListener listener) {
		EditText edit = new EditText(mContext);
		edit.setHint("微博账号");
		new AlertDialog.Builder(mContext).setTitle("新浪微博登录").setView(edit)
				.setPositiveButton("确定", (d, w) -> {
					String name = edit.getText().toString().trim();
					if (name.length() == 0)
						return;
					Bundle values = new Bundle();
					values.putString("uid", name);
					values.putString("access_token", UUID.randomUUID().toString());
					values.putString("expires_in", "86400");
					listener.onComplete(values);
				}).setNegativeButton("取消", null).show();
	}
}
