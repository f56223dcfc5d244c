/*
 * Base screen for the app. It routes clicks from registered views to treatClickEvent. It sends
 * HTTP requests through the application's shared client with a client and a sign header, and shows
 * a loading dialog that the response callbacks close. A HupuHttpHandler carries the request id and
 * calls back onReqResponse or onErrResponse; both dismiss the dialog, so overrides need to call
 * super. A static flag shared by every screen records that the app went to background in onStop,
 * so the next onStart of any screen reports the return to foreground once.
 */
package com.welrozo.run.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.welrozo.run.HuPuApp;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.handler.HupuHttpHandler;
import com.pyj.common.DeviceInfo;
import com.pyj.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * 所有界面的基类：点击分发、网络请求、提示，以及前后台切换的通知。
 */
public class HupuBaseActivity extends FragmentActivity implements View.OnClickListener {

	/** 设备id，请求头 client */
	public static String mDeviceId;
	/** onStop 时应用已退到后台，下次有界面 onStart 时算回到前台 */
	private static boolean bBackground;
	public HuPuApp mApp;
	public RequestParams mParams = new RequestParams();
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不在这里 setContentView：子类在 super.onCreate 之后 requestWindowFeature
		super.onCreate(savedInstanceState);
		mApp = (HuPuApp) getApplication();
		// Recomputed on every screen creation and kept static, so every request header uses the
		// value from the latest created screen.
		mDeviceId = DeviceInfo.getDeviceInfo(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only the first screen started after going to background clears the flag, so onForeground
		// fires once even if several screens start.
		if (bBackground) {
			bBackground = false;
			onForeground();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The flag check keeps onBackground from firing again while further screens stop one after
		// another.
		if (!bBackground && !mApp.isAppOnForeground()) {
			bBackground = true;
			onBackground();
		}
	}

	public void initParameter() {
		mParams = new RequestParams();
	}

	public void setOnClickListener(int id) {
		findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		treatClickEvent(v.getId());
	}

	public void treatClickEvent(int id) {
	}

	public void sendRequest(int methodId, String url, RequestParams params,
			HupuHttpHandler handler, boolean showLoading, String sign) {
		sendRequest(methodId, url, params, handler, showLoading, sign, null);
	}

	/**
	 * id 大于 REQ_METHOD_POST 的走 POST，其余 GET；client、sign 放在请求头。
	 * "Multipart/form-data" 让参数以 multipart 发送（不作 Content-Type 头，否则丢了 boundary）。
	 */
	public void sendRequest(int methodId, String url, RequestParams params,
			HupuHttpHandler handler, boolean showLoading, String sign,
			String contentType) {
		// Multipart is forced only when contentType equals that exact string, case included; any
		// other value, null among them, turns it off for these params.
		if (params != null)
			params.setForceMultipartEntityContentType("Multipart/form-data".equals(contentType));
		Header[] headers = { new BasicHeader("client", mDeviceId),
				new BasicHeader("sign", sign) };
		// Set before sending because the handler reads it only when the answer arrives, to tell
		// the screen which request it belongs to.
		handler.methodId = methodId;
		if (showLoading) {
			// One dialog per screen, created on first use and reused by every later request.
			if (mDialog == null) {
				mDialog = new ProgressDialog(this);
				mDialog.setMessage("正在加载...");
			}
			mDialog.show();
		}
		url = HuPuRes.getUrl(methodId, url);
		// 以 mApp 为 context 发送，HuPuApp.quit 的 cancelRequests 才能取消它们
		if (methodId > HuPuRes.REQ_METHOD_POST)
			mApp.mHttpClient.post(mApp, url, headers, params, null, handler);
		else
			mApp.mHttpClient.get(mApp, url, headers, params, handler);
	}

	public void onReqResponse(Object object, int methodId) {
		closeDialog();
	}

	public void onErrResponse(Throwable error, String content, int methodId) {
		closeDialog();
	}

	private void closeDialog() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void quit() {
		mApp.quit();
		finish();
	}

	public void onBackground() {
		mApp.onBackground();
	}

	public void onForeground() {
		mApp.onForeground();
	}
}
