/*
 * Parses a JSON array string into list, with one StorageEntity per element holding an integer
 * mileage and elapsedtime. paser handles the container and paserJson handles each element. optInt
 * drops any fractional part and gives 0 for missing keys.
 */
package com.welrozo.run.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorageEntity {

	public int mileage;
	public int elapsedtime;

	public ArrayList<StorageEntity> list;

	/**
	 * 解析
	 * 
	 * @param jsonOb
	 * @throws Exception
	 */
	public void paser(String jsonOb) throws Exception {

		// The JSONArray constructor throws on text that is not an array, so list is never assigned
		// in that case.
		JSONArray jsonArray = new JSONArray(jsonOb);
		if (jsonArray != null) {
			list = new ArrayList<StorageEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				StorageEntity td = new StorageEntity();
				td.paserJson(jsonArray.getJSONObject(i));
				list.add(td);
			}
		}
	}

	public void paserJson(JSONObject jsonObject) throws Exception {

		mileage = jsonObject.optInt("mileage");
		elapsedtime = jsonObject.optInt("elapsedtime");
	}
}
