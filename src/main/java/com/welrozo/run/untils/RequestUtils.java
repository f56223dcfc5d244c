/*
 * Builds the value of the request sign header from the parameters and the app secret.
 */
package com.welrozo.run.untils;

import java.util.Map;
import java.util.TreeMap;

public class RequestUtils {

	/** 应用密钥（占位，换成真实值） */
	public static final String APP_SECRET = "YOUR_APP_SECRET";

	/** 签名：参数按 key 排序拼成 k=v&k=v，接上密钥后取 MD5 */
	public static String getRequestSign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap sorts keys so that the same parameters give the same sign whatever the map
		// order; {b=2, a=1} becomes "a=1&b=2" before the secret is appended.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return FileNameGenerator.generator(sb.append(APP_SECRET).toString());
	}
}
