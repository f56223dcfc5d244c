/*
 * Bridges the HTTP client's text callbacks to a screen. Success bodies are parsed by
 * JsonPaserFactory according to methodId and passed to onReqResponse; failures go to onErrResponse
 * with a fixed network message instead of the body.
 */
package com.welrozo.run.handler;

import com.welrozo.run.activity.HupuBaseActivity;
import com.welrozo.run.data.JsonPaserFactory;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 请求回调（UTF-8 文本）：解析后交给界面的 onReqResponse，失败交给 onErrResponse。
 */
public class HupuHttpHandler extends TextHttpResponseHandler {

	private HupuBaseActivity act;
	/** 请求 id，sendRequest 发送前设置 */
	public int methodId;

	public HupuHttpHandler(HupuBaseActivity act) {
		this.act = act;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String body) {
		// A null body is parsed as the empty string rather than passed on as null.
		act.onReqResponse(JsonPaserFactory.paserObj(body == null ? "" : body, methodId), methodId);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
		act.onErrResponse(error, "网络连接失败，请检查网络后重试", methodId);
	}
}
