/*
 * Parses run history. Totals come from "result.total", and each item of "result.data" becomes a
 * HistoryEntity grouped by its date string. mKeys holds each distinct date once in first-seen
 * order, and mMap maps that date to its entries in array order. groupList keeps only the first
 * five entries overall.
 */
package com.welrozo.run.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryAllEntity extends BaseEntity {
	public Long elapsedtime;
	public Double mileage;
	public Double speed;
	public Double legspeed;
	public LinkedList<HistoryEntity> groupList;
	public LinkedHashMap<String, ArrayList<HistoryEntity>> mMap;
	public ArrayList<String> mKeys;

	@Override
	public void paser(JSONObject jsonOb) throws Exception {

		JSONObject jsonObject;
		jsonObject = jsonOb.getJSONObject("result");

		JSONObject jsonTotalObject;
		jsonTotalObject = jsonObject.getJSONObject("total");
		elapsedtime = jsonTotalObject.optLong("elapsedtime");

		mileage = jsonTotalObject.optDouble("mileage");
		speed = jsonTotalObject.optDouble("speed");
		// The "min_time" key is stored as legspeed, and optDouble gives NaN when it is missing.
		legspeed = jsonTotalObject.optDouble("min_time");

		mKeys = new ArrayList<String>();

		mMap = new LinkedHashMap<String, ArrayList<HistoryEntity>>();

		JSONArray jsonArray;
		jsonArray = jsonObject.optJSONArray("data");

		if (jsonArray != null) {
			groupList = new LinkedList<HistoryEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HistoryEntity td = new HistoryEntity();
				td.paser(jsonArray.getJSONObject(i));

				ArrayList<HistoryEntity> list = mMap.get(td.date);
				// A date seen for the first time is added to mKeys once; for example, dates A, A,
				// B give mKeys [A, B], and mMap holds two entries under A.
				if (list == null) {
					mKeys.add(td.date);
					list = new ArrayList<HistoryEntity>();
				}
				list.add(td);
				// put also runs for dates already present, and a LinkedHashMap keeps the original
				// insertion order when a key is put again.
				mMap.put(td.date, list);
				if (groupList.size() < 5) {
					groupList.add(td);
				}
			}
		}
	}

}
