/*
 * One ranking row. "nickname" and "header" are read with getString, so a row missing either key
 * throws and ends the caller's list loop at that row. Other fields fall back to "" or 0, and small
 * medal images stay null when absent. uid is kept as a string here, while FriendsEntity keeps it
 * as an int.
 */
package com.welrozo.run.data;

import org.json.JSONObject;

/**
 * 单个排行实体
 */
public class RankEntity extends BaseEntity {

	public int rank;
	public String nickname;
	public String header;
	public int level;
	public String uid;
	public String total_mileage;
	public String total_donation;

	public String medal_mileage;
	public String medal_donation;
	public String medal_elapsedtime;

	@Override
	public void paser(JSONObject jsonObject) throws Exception {
		rank = jsonObject.optInt("rank");

		nickname = jsonObject.getString("nickname");
		header = jsonObject.getString("header");
		level = jsonObject.optInt("level");
		uid = jsonObject.optString("uid");

		total_mileage = jsonObject.optString("total_mileage");
		total_donation = jsonObject.optString("total_donation");

		JSONObject medalObject = jsonObject.optJSONObject("medal");
		if (medalObject != null) {
			JSONObject jsonItemObject;
			jsonItemObject = medalObject.optJSONObject("medal_mileage");
			if (jsonItemObject != null)
				medal_mileage = jsonItemObject.optString("small");

			jsonItemObject = medalObject.optJSONObject("medal_donation");
			if (jsonItemObject != null)
				medal_donation = jsonItemObject.optString("small");

			// The "medal_rate" medal fills medal_elapsedtime.
			jsonItemObject = medalObject.optJSONObject("medal_rate");
			if (jsonItemObject != null)
				medal_elapsedtime = jsonItemObject.optString("small");
		}
	}

}
