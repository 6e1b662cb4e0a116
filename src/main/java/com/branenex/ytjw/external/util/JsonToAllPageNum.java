/*
 * Returns the "allPageNum" string from a JSON object, or an empty string when the text is not
 * valid JSON or the key is missing; the error is only printed.
 */
package com.branenex.ytjw.external.util;

import org.json.JSONObject;

public class JsonToAllPageNum {
	public static String getPageNum(String json) {
		String allPageNum = "";
		try {
			JSONObject jo = new JSONObject(json);
			allPageNum = jo.getString("allPageNum");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allPageNum;
	}
}
