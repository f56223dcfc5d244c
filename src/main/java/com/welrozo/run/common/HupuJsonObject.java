/*
 * Adds nothing to org.json's JSONObject; instances behave exactly as a JSONObject does.
 */
package com.welrozo.run.common;

import org.json.JSONObject;

public class HupuJsonObject extends JSONObject {
}
