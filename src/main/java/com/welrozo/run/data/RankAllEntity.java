/*
 * Parses a ranking page. The caller's own row comes from "result.my_rank", including the large
 * medal images, and every "data" element becomes a RankEntity. Both parts are optional: a missing
 * my_rank leaves its fields at null or 0, and a missing data array leaves list null.
 */
package com.welrozo.run.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜总接口实体
 */
public class RankAllEntity extends BaseEntity {

	public LinkedList<RankEntity> list;

	public int rank;
	public String nickname;
	public String header;
	public int level;
	public int frank;
	public String total_mileage;
	public String total_donation;

	public String medal_mileage;
	public String medal_donation;
	public String medal_elapsedtime;

	@Override
	public void paser(JSONObject jsonOb) throws Exception {
		JSONObject jsonObject;
		jsonObject = jsonOb.optJSONObject("result");
		JSONObject jsonMyObject;
		jsonMyObject = jsonObject.optJSONObject("my_rank");
		if (jsonMyObject != null) {
			rank = jsonMyObject.optInt("rank");
			nickname = jsonMyObject.optString("nickname");
			header = jsonMyObject.optString("header");
			level = jsonMyObject.optInt("level");
			// The JSON key "friend_rank" is stored in frank.
			frank = jsonMyObject.optInt("friend_rank");
			total_mileage = jsonMyObject.optString("total_mileage");
			total_donation = jsonMyObject.optString("total_donation");
			JSONObject medalObject = jsonMyObject.optJSONObject("medal");
			if (medalObject != null) {
				// Each of the three medal kinds takes the "big" image here, while RankEntity takes
				// "small".
				JSONObject jsonItemObject;
				jsonItemObject = medalObject.optJSONObject("medal_mileage");
				if (jsonItemObject != null)
					medal_mileage = jsonItemObject.optString("big");

				jsonItemObject = medalObject.optJSONObject("medal_donation");
				if (jsonItemObject != null)
					medal_donation = jsonItemObject.optString("big");

				// The "medal_rate" medal is stored as medal_elapsedtime.
				jsonItemObject = medalObject.optJSONObject("medal_rate");
				if (jsonItemObject != null)
					medal_elapsedtime = jsonItemObject.optString("big");
			}
		}

		JSONArray jsonArray;
		jsonArray = jsonObject.optJSONArray("data");

		if (jsonArray != null) {
			list = new LinkedList<RankEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				RankEntity td = new RankEntity();
				td.paser(jsonArray.getJSONObject(i));
				list.add(td);
			}
		}
	}

}
