/*
 * Parses a statistics page. Totals come from the required "result.total" object, and tab values
 * come from the current tab plus the optional prev and next tabs. Each "data" item becomes a
 * StatusEntity. While reading the items, the largest mileage is tracked in maxMileage, and map
 * records the mileage for each day.
 */
package com.welrozo.run.data;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusAllEntity extends BaseEntity {
	public long legspeed;
	public String elapsedtime;
	public String mileage;
	public String speed;

	public String beforeVal;
	public String nextVal;
	public String val;
	public String title;

	public double maxMileage = 0.0d;
	public LinkedHashMap<Integer, Double> map;

	public LinkedList<StatusEntity> list;

	@Override
	public void paser(JSONObject jsonOb) throws Exception {

		JSONObject jsonObject;
		jsonObject = jsonOb.getJSONObject("result");

		JSONObject jsonTotalObject;
		jsonTotalObject = jsonObject.getJSONObject("total");

		elapsedtime = jsonTotalObject.getString("elapsedtime");
		mileage = jsonTotalObject.getString("mileage");
		speed = jsonTotalObject.getString("speed");
		// legspeed is read from "min_time", and a missing value gives 0.
		legspeed = jsonTotalObject.optLong("min_time");

		JSONObject tabs = jsonObject.getJSONObject("tabs");

		JSONObject current = tabs.getJSONObject("current");
		// isNull is true for a missing key or a JSON null, and either case leaves beforeVal null;
		// the next tab is handled the same way.
		if (!tabs.isNull("prev")) {
			JSONObject prev = tabs.getJSONObject("prev");
			beforeVal = prev.getString("val");
		}
		if (!tabs.isNull("next")) {
			JSONObject next = tabs.getJSONObject("next");
			nextVal = next.getString("val");
		}

		val = current.getString("val");
		title = current.getString("title");

		list = new LinkedList<StatusEntity>();
		map = new LinkedHashMap<Integer, Double>();
		JSONArray jsonArray;
		jsonArray = jsonObject.optJSONArray("data");

		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				StatusEntity td = new StatusEntity();
				td.paser(jsonArray.getJSONObject(i));

				// maxMileage starts at 0.0, so with no items or only non-positive mileages it
				// stays 0.0, and a NaN from a missing mileage never wins; for example, mileages
				// 3.2, 5.0 and 1.1 give 5.0.
				if (td.mileage > maxMileage) {
					maxMileage = td.mileage;
				}
				// A repeated day overwrites the earlier mileage in map but keeps its first
				// position, while list keeps both items.
				map.put(td.day, td.mileage);
				list.add(td);

			}
		}
	}

}
