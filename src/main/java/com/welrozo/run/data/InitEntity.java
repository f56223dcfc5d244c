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
		// "result" and its "formula" object are required. getJSONObject throws if either is
		// missing.
		JSONObject jsonObject1 = json.getJSONObject("result");
		sdv = jsonObject1.optString("sdv");
		status = jsonObject1.optString("status");
		// fnickname takes the top-level "nickname", while nickname below takes "nickname" from
		// "client".
		fnickname = jsonObject1.optString("nickname");
		JSONObject calorie_jsonObject = jsonObject1.getJSONObject("formula");
		calorie = calorie_jsonObject.optString("calorie");
		donation = calorie_jsonObject.optString("donation");
		down_url = jsonObject1.optString("down_url");

		// init_pic stays null and init_pic_vsn stays 0 when "init_pic" is absent.
		JSONObject jsonObject = jsonObject1.optJSONObject("init_pic");
		if (jsonObject != null) {
			init_pic = jsonObject.optString("url");
			init_pic_vsn = jsonObject.optInt("version");
		}
		donation_text = jsonObject1.optString("donation_text");

		JSONObject paserJsonObject = null;
		paserJsonObject = jsonObject1.optJSONObject("client");
		// All profile fields stay null without a "client" object.
		if (paserJsonObject != null) {
			nickname = paserJsonObject.optString("nickname");
			total_calorie = paserJsonObject.optString("total_calorie");
			max_speed = paserJsonObject.optString("max_speed");
			max_legspeed = paserJsonObject.optString("max_legspeed");
			header = paserJsonObject.optString("header");
			height = paserJsonObject.optString("height");
			gender = paserJsonObject.optString("gender");
			weight = paserJsonObject.optString("weight");
			total_elapsedtime = paserJsonObject
					.optString("total_elapsedtime");
			total_mileage = paserJsonObject.optString("total_mileage");
			total_donation = paserJsonObject.optString("total_donation");
			calorie = calorie_jsonObject.optString("calorie");
			donation = calorie_jsonObject.optString("donation");
		}
	}

}
