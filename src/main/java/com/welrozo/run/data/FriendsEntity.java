/*
 * Copies the fields of one friend record. Missing keys give "" or 0 instead of throwing, and the
 * JSON key "nickname" is stored in nick.
 */
package com.welrozo.run.data;

import org.json.JSONObject;

public class FriendsEntity extends BaseEntity {
	public String header;
	public int level;
	public int status;
	public int uid;
	public String total_mileage;
	public String total_donation;
	public String address;
	public String nick;

	@Override
	public void paser(JSONObject jsonObject) throws Exception {
		header = jsonObject.optString("header");
		level = jsonObject.optInt("level");
		status = jsonObject.optInt("status");
		uid = jsonObject.optInt("uid");
		total_mileage = jsonObject.optString("total_mileage");
		total_donation = jsonObject.optString("total_donation");
		nick = jsonObject.optString("nickname");
	}
}
