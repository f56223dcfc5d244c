/*
 * Base for parsed API replies; subclasses read their fields in paser.
 */
package com.welrozo.run.data;

import org.json.JSONObject;

/**
 * 接口返回实体的基类，err 为服务器的 error.text。
 */
public abstract class BaseEntity {

	public String err;

	public abstract void paser(JSONObject json) throws Exception;
}
