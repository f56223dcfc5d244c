/*
 * Keeps the "result" value as text; getString throws if the key is absent.
 */
package com.welrozo.run.data;

import org.json.JSONObject;

/**
 * 自定义分享实体
 */
public class ShareEntity extends BaseEntity {

	public String result;

	@Override
	public void paser(JSONObject jsonOb) throws Exception {

		result = jsonOb.getString("result");
	}
}
