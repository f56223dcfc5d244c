package com.tencent.mm.sdk.openapi;

// Stands in for the WeChat SDK's message (the WeChat SDK is not served).
public class WXMediaMessage {
	public WXTextObject mediaObject;

	public WXMediaMessage(WXTextObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
