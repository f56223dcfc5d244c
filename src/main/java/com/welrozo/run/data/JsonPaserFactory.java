/*
 * Turns a response body into the matching BaseEntity. The request type picks the entity class, and
 * the body is then parsed into a JSONObject. An "error" object or an empty "result" skips entity
 * parsing. After a successful parse, five request types also store the raw body in
 * MySharedPreferencesMgr, each under its own key. Unlisted types, blank bodies and unreadable
 * HttpEntity bodies give null, while malformed JSON still returns the new, unparsed entity.
 */
package com.welrozo.run.data;

import android.util.Log;

import com.welrozo.run.HuPuApp;
import com.welrozo.run.common.HuPuRes;
import com.welrozo.run.untils.MySharedPreferencesMgr;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JsonPaserFactory {

	public static BaseEntity paserObj(String entity, int type) {
		Log.i("system.out", "return==" + entity);
		BaseEntity data = null;
		// entity must be non-null, and a body holding only whitespace returns null before any
		// entity is created.
		if (entity.trim().equals("")) {
			return data;
		}
		switch (type) {
		case HuPuRes.REQ_METHOD_GET_INIT:// 初始化接口
			data = new InitEntity();
			break;
		case HuPuRes.REQ_METHOD_GET_RUNNTOTAL:// 跑步总览
			data = new TotalEntity();
			break;
		case HuPuRes.REQ_METHOD_GET_STANDINGS:// 跑秀总排行
			data = new RankAllEntity();
			break;
		case HuPuRes.REQ_METHOD_GET_HISTORY:// 历史记录
			data = new HistoryAllEntity();
			break;
		case HuPuRes.REQ_METHOD_GET_STATS:// 数据统计
			data = new StatusAllEntity();
			break;
		// This type shares RankAllEntity with REQ_METHOD_GET_STANDINGS but is stored under its own
		// key, "ranking1_data", below.
		case HuPuRes.REQ_METHOD_GET_STANDINGS_:
			data = new RankAllEntity();
			break;
		case HuPuRes.REQ_METHOD_GET_ACCEPTFRIEND:
		case HuPuRes.REQ_METHOD_GET_RECOMMENDFRIEND:
		case HuPuRes.REQ_METHOD_GET_FINDUSER:// 好友列表
			data = new FriendsAllEntity();
			break;
		case HuPuRes.REQ_METHOD_GET_USERINFO:
		case HuPuRes.REQ_METHOD_GET_SAVESINAUSER:
		case HuPuRes.REQ_METHOD_GET_SAVESINAUSER_:
			data = new UploadUserEntity();
			break;
		case HuPuRes.REQ_METHOD_GET_CHECKNICKNAME:// 保存昵称
			data = new NickEntity();
			break;
		case HuPuRes.REQ_METHOD_GET_RUNNINGDATA:// 自定义分享
			data = new ShareEntity();
			break;
		case HuPuRes.REQ_METHOD_GET_ADDMESSAGE:// 群信息分享
			data = new GroupShareEntity();
			break;
		case HuPuRes.REQ_METHOD_GET_GETFRIENDS:// 添加好友列表
			data = new AddFriendsEntity();
			break;
		case HuPuRes.REQ_METHOD_GET_GROUP_MESSAGELIST:
		case HuPuRes.REQ_METHOD_GET_GROUP_MESSAGELIST_NEXT:// 群总览
			data = new GroubAllEntity();
			break;
		case HuPuRes.REQ_METHOD_GET_DELFRIENDS:// 删除好友
			data = new DelFriendsEntity();
			break;
		case HuPuRes.REQ_METHOD_GET_DONATION:// 领取点数
			data = new DonationEntity();
			break;
		}
		// data is null here only for a type not listed in the switch above.
		if (data != null) {
			try {
				JSONObject jsonObject = new JSONObject(entity);
				data.err = getErrorText(jsonObject);
				// An error object sets err and skips paser. An empty result leaves err null but
				// also skips paser, so the entity keeps its default field values.
				if (data.err == null && !isNull(jsonObject)) {
					data.paser(jsonObject);
					// Storing happens only after paser returns normally, so a body that fails to
					// parse is never written to preferences.
					switch (type) {
					case HuPuRes.REQ_METHOD_GET_RUNNTOTAL:// 跑步总览
						MySharedPreferencesMgr.setString("runtotal_data",
								entity);
						break;
					case HuPuRes.REQ_METHOD_GET_STANDINGS:// 跑秀总排行
						MySharedPreferencesMgr.setString("ranking_data",
								entity);
						break;
					case HuPuRes.REQ_METHOD_GET_HISTORY:// 历史记录
						MySharedPreferencesMgr.setString("history_data",
								entity);
						break;
					case HuPuRes.REQ_METHOD_GET_STATS:// 数据统计
						MySharedPreferencesMgr.setString("stats_data", entity);
						break;
					case HuPuRes.REQ_METHOD_GET_STANDINGS_:
						MySharedPreferencesMgr.setString("ranking1_data",
								entity);
						break;
					}
				}
			} catch (Exception e) {
				// JSON syntax and parse failures are printed and swallowed, and data is still
				// returned with whatever fields were set before the failure.
				e.printStackTrace();
			}

		}
		return data;
	}

	private static String getErrorText(JSONObject jsonObject) {
		JSONObject errorObject = jsonObject.optJSONObject("error");
		if (errorObject != null) {
			// An error object without "text" yields "", which is non-null and so still counts as
			// an error.
			return errorObject.optString("text", "");
		} else {
			return null;

		}
	}

	private static boolean isNull(JSONObject jsonObject) {
		// Using null as the fallback makes a missing key return null; for example, "result": {}
		// gives "{}" and "result": [] gives "[]", and both are treated as empty.
		String ret = jsonObject.optString("result", null);

		if (ret == null || ret.equals("{}") || ret.equals("[]")) {
			return true;
		}
		return false;
	}

	public static BaseEntity paserObj(HttpEntity entity, int type) {
		// The HttpEntity is logged only in debug mode.
		if (HuPuApp.isDebugMode && entity != null) {
			Log.e("papa", "return==" + entity.toString());
		}
		BaseEntity data = null;
		if (entity != null) {
			try {
				// EntityUtils.toString reads the whole body, and an IOException leaves data null.
				data = paserObj(EntityUtils.toString(entity), type);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

}
