/*
 * Reads the reply to posting a group message: mid and message, plus elapsedtime and date from
 * "record" when it is present. mid starts at -1, but optInt always overwrites it and gives 0 when
 * "mid" is missing.
 */
package com.welrozo.run.data;

import org.json.JSONObject;

public class GroupShareEntity extends BaseEntity {

	public String elapsedtime;

	public String message;

	public String date;

	public int mid = -1;

	@Override
	public void paser(JSONObject jsonOb) throws Exception {
		JSONObject jsonObject;
		jsonObject = jsonOb.optJSONObject("result");

		mid = jsonObject.optInt("mid");

		message = jsonObject.optString("message");

		JSONObject recordObject;
		recordObject = jsonObject.optJSONObject("record");
		if (recordObject != null) {
			elapsedtime = recordObject.optString("elapsedtime");
			date = recordObject.optString("date");
		}
	}

}
