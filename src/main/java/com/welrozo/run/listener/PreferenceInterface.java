package com.welrozo.run.listener;

/**
 * Keys for values stored through MySharedPreferencesMgr. RuningActivity, SportFragment and HuPuApp
 * also use some of these as literal strings, so renaming a key means changing those too.
 */
public interface PreferenceInterface {
	
	// 运动轨迹点
	public static final String LOCATION_DATA = "loc_data";

	// 最后开始运动时间戳
	public static final String LOCATION_START_TIME = "loc_time";

	// 运动中 运行中路程
	public static final String LOCATION_DISTANCE = "loc_dis";

	public static final String RUNNING_DATA = "runing_data";

	public static final String LOCATION_GENDER = "loc_gender";
	public static final String LOCATION_HEADER = "loc_header";
	public static final String LOCATION_NICKNAME = "loc_nick_name";
	public static final String LOCATION_HEIGHT = "loc_height";
	public static final String LOCATION_WEIGHT = "loc_weight";
	
	//运动状態
	public static final String LOCATION_STATUE = "loc_statue";
	
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	
}
