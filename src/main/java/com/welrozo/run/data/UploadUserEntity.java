/*
 * Holds a user's profile and running totals as strings read from a JSON response; paser copies
 * keys from the nested "result" object into the public fields of the same names.
 */
package com.welrozo.run.data;

import org.json.JSONObject;

public class UploadUserEntity extends BaseEntity{

	public String nickname;
	public String token;
	public String total_calorie;// 总卡路里
	// 最大速度
	public String max_speed;
	public String max_legspeed;
	public String header;
	public String height;
	public String gender;
	public String weight;
	public String calorie;
	// 总时间
	public String total_elapsedtime;
	public String total_mileage;
	public String donation;
	public String total_donation;

	@Override
	public void paser(JSONObject json) throws Exception {
		// getJSONObject throws if "result" is absent or is not an object, so the whole parse fails
		// rather than leaving fields unset.
		JSONObject result = json.getJSONObject("result");
		// optString gives an empty string for a missing key, so absent values arrive as "" rather
		// than null.
		nickname = result.optString("nickname");
		token = result.optString("token");
		total_calorie = result.optString("total_calorie"); // 总卡路里
		max_speed =  result.optString("max_speed"); // 最大速度
		max_legspeed = result.optString("max_legspeed");
		header = result.optString("header");
		height = result.optString("height");
		gender = result.optString("gender");
		weight = result.optString("weight");
		total_elapsedtime = result.optString("total_elapsedtime");
		total_mileage = result.optString("total_mileage");
		total_donation = result.optString("total_donation");
	}
     
}
