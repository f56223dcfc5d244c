/*
 * Turns the "data" array inside "result" into GroubEntity objects in array order, each parsing its
 * own element. list stays null if "data" is missing, and the per-item list field of GroubEntity is
 * not filled here.
 */
package com.welrozo.run.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群总览实体
 */
public class GroubAllEntity extends BaseEntity {

	public LinkedList<GroubEntity> list;

	@Override
	public void paser(JSONObject jsonOb) throws Exception {
		JSONObject jsonObject;
		jsonObject = jsonOb.optJSONObject("result");

		JSONArray jsonArray;
		jsonArray = jsonObject.optJSONArray("data");

		if (jsonArray != null) {
			list = new LinkedList<GroubEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				GroubEntity td = new GroubEntity();
				td.paser(jsonArray.getJSONObject(i));
				list.add(td);
			}
		}
	}

}
