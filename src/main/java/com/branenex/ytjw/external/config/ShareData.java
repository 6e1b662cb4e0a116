/*
 * Wraps one SharedPreferences file behind static methods. The constructor stores the preferences
 * and their editor in static fields, so an instance must be created before any static method runs;
 * creating another instance switches every caller to the new file.
 */
package com.branenex.ytjw.external.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 保存的配置(登录名、密码、自动登录、头像)
 */
public class ShareData {
	private static SharedPreferences store;
	private static SharedPreferences.Editor editor;

	public ShareData(Context context, String name) {
		store = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = store.edit();
	}

	/** 没保存过的键读出空字符串 */
	public static HashMap<String, String> ReadConfig() {
		HashMap<String, String> config = new HashMap<String, String>();
		for (String key : new String[] { "username", "password", "autologin", "touxiang" }) {
			// Only these four keys are read; other keys that have been written are left out of the
			// map.
			config.put(key, store.getString(key, ""));
		}
		return config;
	}

	public static void WriteConfig(String key, String value) {
		// Only staged in the editor; nothing is saved until submitConfig.
		editor.putString(key, value);
	}

	public static void submitConfig() {
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static void clear() {
		// Removes every key in the file and commits at once, including values staged but not yet
		// submitted.
		editor.clear().commit();
	}
}
