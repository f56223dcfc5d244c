/*
 * Reads the donation order's number and payment page address from the reply's result object;
 * absent keys give empty strings, a missing result throws.
 */
package com.welrozo.run.data;

import org.json.JSONObject;

/**
 * 捐款订单（10015）：订单号和支付页地址。
 */
public class DonationEntity extends BaseEntity {

	public String orderNo;
	public String url;

	@Override
	public void paser(JSONObject json) throws Exception {
		JSONObject result = json.getJSONObject("result");
		orderNo = result.optString("orderNo");
		url = result.optString("url");
	}
}
