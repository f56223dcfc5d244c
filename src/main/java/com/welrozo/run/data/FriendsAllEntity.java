/*
 * Builds the friend list from "result". "num" is read as an int and is 0 when missing. Each "data"
 * element becomes a FriendsEntity in order. If "data" is absent or not an array, list stays null
 * rather than empty.
 */
package com.welrozo.run.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友列表实体
 */
public class FriendsAllEntity extends BaseEntity {

	public LinkedList<FriendsEntity> list;
	public int num;

	@Override
	public void paser(JSONObject jsonOb) throws Exception {
		JSONObject jsonObject;
		jsonObject = jsonOb.optJSONObject("result");

		num = jsonObject.optInt("num");
		JSONArray jsonArray;
		jsonArray = jsonObject.optJSONArray("data");

		if (jsonArray != null) {
			list = new LinkedList<FriendsEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				FriendsEntity td = new FriendsEntity();
				td.paser(jsonArray.getJSONObject(i));
				list.add(td);
			}
		}
	}

}
