/*
 * One history record with every numeric value kept as a string. optString gives "" for missing
 * keys and did defaults to 0. date is the key that HistoryAllEntity groups records by.
 */
package com.welrozo.run.data;

import org.json.JSONObject;

public class HistoryEntity extends BaseEntity {

	public String mileage;
	public String elapsedtime;
	public String donation;
	public String calorie;
	public String speed;
	public String legspeed;
	public int did;
	public String date;
	public String day;

	@Override
	public void paser(JSONObject jsonObject) throws Exception {
		mileage = jsonObject.optString("mileage");
		elapsedtime = jsonObject.optString("elapsedtime");
		donation = jsonObject.optString("donation");
		speed = jsonObject.optString("speed");
		legspeed = jsonObject.optString("legspeed");
		did = jsonObject.optInt("did");
		calorie = jsonObject.optString("calorie");
		date = jsonObject.optString("date");
	}

}
