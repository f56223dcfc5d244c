/*
 * One statistics item. The numeric fields are boxed Doubles from optDouble, which gives NaN for
 * missing or non-numeric values, and day defaults to 0.
 */
package com.welrozo.run.data;

import org.json.JSONObject;

public class StatusEntity extends BaseEntity {

	public Double mileage;
	public Double elapsedtime;
	public Double speed;
	public Double calorie;
	public int day;

	/**
	 * 解析
	 */
	@Override
	public void paser(JSONObject jsonObject) throws Exception {
		mileage = jsonObject.optDouble("mileage");
		elapsedtime = jsonObject.optDouble("elapsedtime");
		speed = jsonObject.optDouble("speed");
		calorie = jsonObject.optDouble("calorie");
		day = jsonObject.optInt("day");
	}
}
