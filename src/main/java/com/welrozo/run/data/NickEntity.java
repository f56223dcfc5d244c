/*
 * Keeps the "result" value as text; getString throws when the key is missing.
 */
package com.welrozo.run.data;

import org.json.JSONObject;

/**
 * 保存昵称实体
 */
public class NickEntity extends BaseEntity {

	public String result;

	@Override
	public void paser(JSONObject jsonOb) throws Exception {

		result = jsonOb.getString("result");
	}
}
