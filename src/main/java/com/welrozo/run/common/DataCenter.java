package com.welrozo.run.common;

/**
 * Has no fields, so instances hold no state between calls.
 */
public class DataCenter {

	/**
	 *
	 * 处理网络模块返回的数据
	 *
	 * @param  methodId    数据id,选择数据地址
	 */
	public void treatDataResponse(int methodId) {


	}
}
