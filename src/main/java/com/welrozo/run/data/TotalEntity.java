/*
 * Parses the running summary from the required "result.data" object: totals, level, the upgrade
 * tip, and the large medal image for each of three medal kinds. getJSONObject throws when either
 * object is missing. Other fields fall back to NaN, "" or 0, and the medal fields stay null when
 * absent.
 */
package com.welrozo.run.data;

import org.json.JSONObject;

/**
 * 跑总实体
 */
public class TotalEntity extends BaseEntity {
	/**
	 * 总里程
	 */
	public double total_mileage;
	/**
	 * 总点数
	 */
	public double total_donation;
	/**
	 * 总时间
	 */
	public String total_elapsedtime;
	/**
	 * 升级提示
	 */
	public String upgrade_tip;

	/**
	 * 等级
	 */
	public int level;
	/**
	 * 勋章
	 */
	public String medal_mileage;
	public String medal_donation;
	public String medal_elapssedtime;

	/**
	 * 解析
	 */
	@Override
	public void paser(JSONObject jsonOb) throws Exception {
		JSONObject jsonObject;
		jsonObject = jsonOb.getJSONObject("result");

		JSONObject jsonMyObject;
		jsonMyObject = jsonObject.getJSONObject("data");

		// The totals are doubles, so a missing total_mileage or total_donation gives NaN, not 0.
		total_mileage = jsonMyObject.optDouble("total_mileage");// 总里程
		total_donation = jsonMyObject.optDouble("total_donation");// 总点数
		total_elapsedtime = jsonMyObject.optString("total_elapsedtime");// 总时间
		upgrade_tip = jsonMyObject.optString("upgrade_tip");// 升级文案
		level = jsonMyObject.optInt("level");// 等级
		JSONObject medalObject = jsonMyObject.optJSONObject("medal");
		if (medalObject != null) {
			JSONObject jsonItemObject;
			jsonItemObject = medalObject.optJSONObject("medal_mileage");
			if (jsonItemObject != null)
				medal_mileage = jsonItemObject.optString("big");

			jsonItemObject = medalObject.optJSONObject("medal_donation");
			if (jsonItemObject != null)
				medal_donation = jsonItemObject.optString("big");

			// The "medal_rate" medal fills medal_elapssedtime.
			jsonItemObject = medalObject.optJSONObject("medal_rate");
			if (jsonItemObject != null)
				medal_elapssedtime = jsonItemObject.optString("big");
		}
	}

}
