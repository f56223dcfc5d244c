package com.tencent.mm.sdk.openapi;

// Stands in for the WeChat SDK's text content (the WeChat SDK is not served).
public class WXTextObject {
	public String text;

	public WXTextObject(String text) {
		this.text = text;
	}
}
