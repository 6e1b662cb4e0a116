/*
 * Returns the "msg" string from a JSON object, or an empty string if parsing fails or the key is
 * absent.
 */
package com.branenex.ytjw.external.util;

import org.json.JSONObject;

public class JsonToMsg {
	public static String getMsg(String json) {
		String msg = "";
		try {
			JSONObject jo = new JSONObject(json);
			msg = jo.getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
}
