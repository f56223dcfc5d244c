package com.tencent.mm.sdk.openapi;

// Stands in for the WeChat SDK's share request (the WeChat SDK is not served).
public class SendMessageToWX {
	public static class Req {
		public static final int WXSceneTimeline = 1;// 朋友圈
		public WXMediaMessage message;
		public int scene;
	}
}
