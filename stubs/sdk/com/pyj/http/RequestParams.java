package com.pyj.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

// Stands in for the com.pyj framework's request parameters (not published): loopj's RequestParams
// plus the two members the app calls.
public class RequestParams extends com.loopj.android.http.RequestParams {

	/** 清空所有参数（文本、文件、流），可再次使用 */
	public void clear() {
		urlParams.clear();
		urlParamsWithObjects.clear();
		streamParams.clear();
		fileParams.clear();
		fileArrayParams.clear();
	}

	/** 文件作为 multipart 的一部分；isImage：按文件名标图片类型（image/png），否则 application/octet-stream */
	public void put(String key, File file, boolean isImage) throws FileNotFoundException {
		put(key, file, isImage ? URLConnection.guessContentTypeFromName(file.getName()) : null);
	}
}
