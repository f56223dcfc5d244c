/*
 * Parses the startup response. Top-level values come from "result", the calorie and donation
 * formulas from the required "formula" object, and the init picture url and version from the
 * optional "init_pic" object. Profile statistics come from the optional "client" object. The
 * nickname under "result" goes to fnickname, and the one under "client" goes to nickname.
 */
package com.welrozo.run.data;

import org.json.JSONObject;

public class InitEntity extends BaseEntity {
	public String sdv;
	/**
	 * 用户状态
	 */
	public String status;
	/**
	 * 卡路里计算公式
	 */
	public String calorie;
	public String donation;
	/**
	 * 注册跑咖名
	 */
	public String fnickname = null;

	public String donation_text;
	/**
	 * 初始化图片地址
	 */
	public String init_pic;
	public int init_pic_vsn;
	/**
	 * 下载地址
	 */
	public String down_url;
	/**
	 * 跑秀资料
	 */
	public String nickname;
	public String total_calorie;
	public String max_speed;
	public String max_legspeed;
	public String header;
	public String height;
	public String gender;
	public String weight;
	public String total_elapsedtime;
	public String total_mileage;
	public String total_donation;

	@Override
	public void paser(JSONObject json) throws Exception {
		JSONObject resultObject = json.getJSONObject("result");
		sdv = resultObject.optString("sdv");
		status = resultObject.optString("status");
		fnickname = resultObject.optString("nickname");
		// getJSONObject throws when "formula" is missing, which stops parsing and leaves every
		// later field unset; JsonPaserFactory catches that exception.
		JSONObject formulaObject = resultObject.getJSONObject("formula");
		calorie = formulaObject.optString("calorie");
		donation = formulaObject.optString("donation");
		down_url = resultObject.optString("down_url");

		JSONObject initPicObject = resultObject.optJSONObject("init_pic");
		// Without "init_pic", init_pic stays null and init_pic_vsn stays 0.
		if (initPicObject != null) {
			init_pic = initPicObject.optString("url");
			init_pic_vsn = initPicObject.optInt("version");
		}
		donation_text = resultObject.optString("donation_text");

		JSONObject clientObject = null;
		clientObject = resultObject.optJSONObject("client");
		// Without "client", all profile fields remain null.
		if (clientObject != null) {
			nickname = clientObject.optString("nickname");
			total_calorie = clientObject.optString("total_calorie");
			max_speed = clientObject.optString("max_speed");
			max_legspeed = clientObject.optString("max_legspeed");
			header = clientObject.optString("header");
			height = clientObject.optString("height");
			gender = clientObject.optString("gender");
			weight = clientObject.optString("weight");
			total_elapsedtime = clientObject
					.optString("total_elapsedtime");
			total_mileage = clientObject.optString("total_mileage");
			total_donation = clientObject.optString("total_donation");
		}
	}

}
