/*
 * Parses a friend-adding response. It reads "num" and turns each element of the "data" array under
 * "result" into a RankEntity, in array order. list stays null when "data" is absent.
 */
package com.welrozo.run.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddFriendsEntity extends BaseEntity {

	public LinkedList<RankEntity> list;
	public int num;

	@Override
	public void paser(JSONObject jsonOb) throws Exception {
		JSONObject jsonObject;
		jsonObject = jsonOb.optJSONObject("result");

		num = jsonObject.optInt("num");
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
