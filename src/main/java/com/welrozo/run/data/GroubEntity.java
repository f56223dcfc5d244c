/*
 * Holds one group message entry. Rank, message text, picture and poster fields come from the item
 * itself, and run figures come from its nested "record" object. Every read uses an opt method, so
 * missing keys give "" or 0 instead of throwing.
 */
package com.welrozo.run.data;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 单条群信息实体
 */
public class GroubEntity extends BaseEntity {
	public int rank;
	public int mid;
	public int frank;
	public String nickname;
	public String header;
	public String mess_pic;
	public int level;
	public String message;
	public String updatetime;
	public String mileage;
	public String elapsedtime;
	public String calorie;
	public String date;

	public LinkedList<GroubEntity> list;

	@Override
	public void paser(JSONObject jsonObject) throws Exception {
		rank = jsonObject.optInt("rank");
		mid = jsonObject.optInt("mid");
		nickname = jsonObject.optString("nickname");
		header = jsonObject.optString("header");
		level = jsonObject.optInt("level");
		// The JSON key "friend_rank" is stored in frank.
		frank = jsonObject.optInt("friend_rank");
		mess_pic = jsonObject.optString("mess_pic");

		message = jsonObject.optString("message");
		updatetime = jsonObject.optString("updatetime");

		JSONObject recordObject;
		recordObject = jsonObject.optJSONObject("record");
		// Without a "record" object the four run fields stay null, while the other fields default
		// to "" or 0.
		if (recordObject != null) {
			mileage = recordObject.optString("mileage");
			elapsedtime = recordObject.optString("elapsedtime");
			calorie = recordObject.optString("calorie");
			date = recordObject.optString("date");
		}
	}

}
