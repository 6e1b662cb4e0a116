/*
 * Returns the "status" string from a JSON object, or an empty string on any parse failure or
 * missing key. JsonToList.getmyList treats any value other than "1" as failure.
 */
package com.branenex.ytjw.external.util;

import org.json.JSONObject;

public class JsonToStatus {
	public static String getStatus(String json) {
		String status = "";
		try {
			JSONObject jo = new JSONObject(json);
			status = jo.getString("status");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
}
