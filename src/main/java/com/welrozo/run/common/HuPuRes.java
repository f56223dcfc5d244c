/*
 * Holds the table of backend endpoints: each request is named by an int key plus a URL made by
 * appending a resource path to BASE_URL. getUrl maps a key to its URL through a switch and returns
 * null for any key it does not list. The listed keys are 1 to 8 and 10001 to 10015. Some pairs of
 * keys resolve to the same path, so a key identifies a request rather than a distinct endpoint.
 */
package com.welrozo.run.common;

public class HuPuRes {


	/**
	 * Every path getUrl returns starts with this prefix, so changing it moves all listed endpoints
	 * at once.
	 */
	public final static String BASE_URL = "http://api.example/1/2.2.0/";

	/**
	 * Carries a different version segment from BASE_URL and is never returned by getUrl.
	 */
	public static final String REQ_URL_REDIRECTOR = "http://api.example/1/1.0.0/";

	/*
	 *
	 * app请求方式 POST请求
	 */
	public static int REQ_METHOD_POST = 10000;

	// 基本模型

	public static final int REQ_METHOD_GET_INIT = 1;

	/**
	 * Each URL constant is BASE_URL with a resource path appended, here status/init.
	 */
	public static final String REQ_URL_GET_INIT = BASE_URL + "status/init";

	/**
	 * 总成绩
	 */
	public static final int REQ_METHOD_GET_RUNNTOTAL = 2;
	public static final String REQ_URL_GET_RUNNTOTAL = BASE_URL
			+ "run/total";

	/**
	 * 个人排名版
	 */
	public static final int REQ_METHOD_GET_STANDINGS = 3;
	public static final String REQ_URL_GET_STANDINGS = BASE_URL
			+ "run/standings";
	/**
	 * 历史列表
	 */
	public static final int REQ_METHOD_GET_HISTORY = 4;
	public static final String REQ_URL_GET_HISTORY = BASE_URL
			+ "run/history";

	/**
	 * 统计
	 */
	public static final int REQ_METHOD_GET_STATS = 5;
	public static final String REQ_URL_GET_STATS = BASE_URL
			+ "run/stats";



	/**
	 * 个人排名版
	 */
	public static final int REQ_METHOD_GET_STANDINGS_ = 6;
	/**
	 * Same path as REQ_URL_GET_STANDINGS, so keys 3 and 6 reach one endpoint and differ only by
	 * key.
	 */
	public static final String REQ_URL_GET_STANDINGS_ = BASE_URL
			+ "run/standings";

	/**
	 * 确认好友
	 */
	public static final int REQ_METHOD_GET_ACCEPTFRIEND = 7;
	public static final String REQ_URL_GET_ACCEPTFRIEND = BASE_URL
			+ "user/acceptFriend";

	/**
	 * 推荐好友
	 */
	public static final int REQ_METHOD_GET_RECOMMENDFRIEND = 8;
	public static final String REQ_URL_GET_RECOMMENDFRIEND = BASE_URL
			+ "user/recommendFriends";

	/**
	 * 设置用户信息
	 */
	public static final int REQ_METHOD_GET_USERINFO = 10001;
	public static final String REQ_URL_GET_USERINFO = BASE_URL
			+ "user/setUserInfo";
	/**
	 * 检查昵称
	 */
	public static final int REQ_METHOD_GET_CHECKNICKNAME = 10002;
	public static final String REQ_URL_GET_CHECKNICKNAME = BASE_URL
			+ "user/checkNickname";
	/**
	 * 跑步过程数据上传
	 */
	public static final int REQ_METHOD_GET_RUNNINGDATA = 10003;
	public static final String REQ_URL_GET_RUNNINGDATA = BASE_URL
			+ "run/runningData";
	/**
	 * 新浪用户保存
	 */
	public static final int REQ_METHOD_GET_SAVESINAUSER = 10004;
	public static final String REQ_URL_GET_SAVESINAUSER = BASE_URL
			+ "sina/saveSinaUser";
	/**
	 * 历史数据上传
	 */
	public static final int REQ_METHOD_GET_SAVESTORAGE = 10005;
	public static final String REQ_URL_GET_SAVESTORAGE = BASE_URL
			+ "run/storage";
	/**
	 * 新浪用户保存
	 */
	public static final int REQ_METHOD_GET_SAVESINAUSER_ = 10006;
	/**
	 * Same path as REQ_URL_GET_SAVESINAUSER; keys 10004 and 10006 both resolve to it.
	 */
	public static final String REQ_URL_GET_SAVESINAUSER_ = BASE_URL
			+ "sina/saveSinaUser";
	/**
	 * 添加好友确认
	 */
	public static final int REQ_METHOD_GET_CONFRIMFRIEND = 10007;
	public static final String REQ_URL_GET_CONFIRMFRIEND = BASE_URL
			+ "user/confirmFriend";
	/**
	 * 查找用户
	 */
	public static final int REQ_METHOD_GET_FINDUSER = 10008;
	public static final String REQ_URL_GET_FINDUSER = BASE_URL
			+ "user/findUser";
	/**
	 * 添加好友
	 */
	public static final int REQ_METHOD_GET_SENDFRIEND = 10009;
	public static final String REQ_URL_GET_SENDFRIEND = BASE_URL
			+ "user/sendFriend";
	/**
	 * 发送群消息
	 */
	public static final int REQ_METHOD_GET_ADDMESSAGE = 10010;
	public static final String REQ_URL_GET_ADDMESSAGE = BASE_URL
			+ "group/addMessage";

	/**
	 * 获取好友信息--标签
	 */
	public static final int REQ_METHOD_GET_GETFRIENDS = 10011;
	public static final String REQ_URL_GET_GETFRIENDS = BASE_URL
			+ "user/getFriends";
	/**
	 * 群消息--首次
	 */
	public static final int REQ_METHOD_GET_GROUP_MESSAGELIST = 10012;
	public static final String REQ_URL_GET_GROUP_MESSAGELIST = BASE_URL
			+ "group/messageList";
	/**
	 * 翻页后
	 */
	public static final int REQ_METHOD_GET_GROUP_MESSAGELIST_NEXT = 10013;
	/**
	 * Same path as the first-page message list; keys 10012 and 10013 resolve identically.
	 */
	public static final String REQ_URL_GET_GROUP_MESSAGELIST_NEXT = BASE_URL
			+ "group/messageList";
	/**
	 * 删除好友
	 */
	public static final int REQ_METHOD_GET_DELFRIENDS = 10014;
	public static final String REQ_URL_GET_DELFRIENDS = BASE_URL
			+ "user/delFriend";

	/**
	 * 捐款
	 */
	public static final int REQ_METHOD_GET_DONATION = 10015;
	public static final String REQ_URL_GET_DONATION = BASE_URL+"user/donation";


	/**
	 * Looks the key up in the switch: getUrl(4) gives BASE_URL followed by run/history, while
	 * getUrl(9) matches no case and gives null, so callers must check the result.
	 */
	public static String getUrl(int method_key) {
		String path = null;
		switch (method_key) {
			//基本初始化
			case REQ_METHOD_GET_INIT:
				path = REQ_URL_GET_INIT;
				break;

			//总成绩
			case REQ_METHOD_GET_RUNNTOTAL:
				path = REQ_URL_GET_RUNNTOTAL;
				break;

			//个人成绩
			case REQ_METHOD_GET_STANDINGS:
				path = REQ_URL_GET_STANDINGS;
				break;

			//历史成绩
			case REQ_METHOD_GET_HISTORY:
				path = REQ_URL_GET_HISTORY;
				break;

			//统计
			case REQ_METHOD_GET_STATS:
				path = REQ_URL_GET_STATS;
				break;

			//个人成绩
			case REQ_METHOD_GET_STANDINGS_:
				path = REQ_URL_GET_STANDINGS_;
				break;

			//确认好友
			case REQ_METHOD_GET_ACCEPTFRIEND:
				path = REQ_URL_GET_ACCEPTFRIEND;
				break;

			//推荐朋友
			case REQ_METHOD_GET_RECOMMENDFRIEND:
				path = REQ_URL_GET_RECOMMENDFRIEND;
				break;

			//设置用户信息
			case REQ_METHOD_GET_USERINFO:
				path = REQ_URL_GET_USERINFO;
				break;

			//检查昵称
			case REQ_METHOD_GET_CHECKNICKNAME:
				path = REQ_URL_GET_CHECKNICKNAME;
				break;

			//跑步过程数据
			case REQ_METHOD_GET_RUNNINGDATA:
				path = REQ_URL_GET_RUNNINGDATA;
				break;

			//保存新浪用户
			case REQ_METHOD_GET_SAVESINAUSER:
				path = REQ_URL_GET_SAVESINAUSER;
				break;

			//历史数据上传
			case REQ_METHOD_GET_SAVESTORAGE:
				path = REQ_URL_GET_SAVESTORAGE;
				break;

			//保存新浪用户
			case REQ_METHOD_GET_SAVESINAUSER_:
				path = REQ_URL_GET_SAVESINAUSER_;
				break;

			//确认朋友
			case REQ_METHOD_GET_CONFRIMFRIEND:
				path = REQ_URL_GET_CONFIRMFRIEND;
				break;

			//查找用户
			case REQ_METHOD_GET_FINDUSER:
				path = REQ_URL_GET_FINDUSER;
				break;

			//添加好友
			case REQ_METHOD_GET_SENDFRIEND:
				path = REQ_URL_GET_SENDFRIEND;
				break;

			//发送群消息
			case REQ_METHOD_GET_ADDMESSAGE:
				path = REQ_URL_GET_ADDMESSAGE;
				break;

			//获取好友信息---标签
			case REQ_METHOD_GET_GETFRIENDS:
				path = REQ_URL_GET_GETFRIENDS;
				break;

			//群消息
			case REQ_METHOD_GET_GROUP_MESSAGELIST:
				path = REQ_URL_GET_GROUP_MESSAGELIST;
				break;

			//翻页
			case REQ_METHOD_GET_GROUP_MESSAGELIST_NEXT:
				path = REQ_URL_GET_GROUP_MESSAGELIST_NEXT;
				break;

			//删除好友
			case REQ_METHOD_GET_DELFRIENDS:
				path = REQ_URL_GET_DELFRIENDS;
				break;

			//捐款
			case REQ_METHOD_GET_DONATION:
				path = REQ_URL_GET_DONATION;
				break;

		}
		// Still null here when no case matched.
		return path;

	}

	/**
	 * Resolves by method_key alone and gives the same result as the one-argument form.
	 */
	public static String getUrl(int method_key, String url) {
		return getUrl(method_key);

	}



}
