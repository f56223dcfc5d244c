package com.tencent.mm.sdk.openapi;

// Stands in for the WeChat SDK's API handle (the WeChat SDK is not served, and there is no WeChat
// app here).
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
