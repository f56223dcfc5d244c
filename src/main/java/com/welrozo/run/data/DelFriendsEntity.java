/*
 * Reads isDel and fid from the top-level "data" object. Both stay null when that object is
 * missing, and getString throws if either key is absent.
 */
package com.welrozo.run.data;

import org.json.JSONObject;

public class DelFriendsEntity extends BaseEntity {
	public String isDel = null;
	public String fid = null;

	@Override
	public void paser(JSONObject myJsonObject) throws Exception {
		JSONObject dataObject = null;
		dataObject = myJsonObject.optJSONObject("data");
		if (dataObject != null) {
			isDel = dataObject.getString("isDel");
			fid = dataObject.getString("fid");
		}
	}

}
