/*
 * Network calls for accounts, requests for citizens and alarms. Each one sends form fields through
 * HttpUtil.post to URL + "client/<name>.do". Most turn the reply into the server's message text
 * with JsonToMsg, or return a fixed network-failure message when HttpUtil gives "". Login also
 * fills ShareVar.user, and wzcx returns the raw JSON. All calls block on the network, so they have
 * to run off the UI thread.
 */
package com.branenex.ytjw.external.config;

import android.os.Handler;

import com.branenex.ytjw.external.model.User;
import com.branenex.ytjw.external.util.HttpUtil;
import com.branenex.ytjw.external.util.JsonToMsg;

import org.json.JSONObject;

/**
 * 向后台提交数据，返回后台的提示信息
 */
public class Post {

	/**
	 * HttpUtil returns "" for any non-200 reply or exception, so that case gets the fixed failure
	 * text instead of being parsed.
	 */
	private static String send(String name, String... keysAndValues) {
		String json = HttpUtil.post(ShareVar.URL + "client/" + name + ".do", keysAndValues);
		return json.equals("") ? "网络连接失败" : JsonToMsg.getMsg(json);
	}

	/** 登录，成功时填写ShareVar.user */
	public static String Login(String telphone, String md5pwd) {
		// Does not use send, because on success it also has to read the user object out of the
		// same reply.
		String json = HttpUtil.post(ShareVar.URL + "client/login.do", "telphone", telphone, "password", md5pwd);
		if (json.equals("")) {
			return "网络连接失败";
		}
		try {
			JSONObject jo = new JSONObject(json);
			// getString throws if status is missing; the catch below then skips the user, and the
			// message is still returned.
			if (jo.getString("status").equals("1")) {
				JSONObject o = jo.getJSONObject("object");
				User user = new User();
				// getLong throws if userId is absent, so no User is stored. The other fields use
				// optString and default to "".
				user.setUserid(o.getLong("userId"));
				user.setUsername(o.optString("nickname"));
				user.setRealname(o.optString("realname"));
				user.setTelphone(o.optString("telphone"));
				user.setIdcade(o.optString("idcard"));
				user.setIcon(o.optString("icon"));
				user.setAlias(o.optString("alias"));
				// Assigned only after every field has been read, so a parse failure partway
				// through does not leave a half-filled user.
				ShareVar.user = user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned whether or not login worked; a user left from an earlier login is not cleared
		// here.
		return JsonToMsg.getMsg(json);
	}

	public static String logout() {
		return send("logout");
	}

	/** 获取注册验证码 */
	public static String Post_Log(String idcard, String telphone) {
		return send("sendRegisterCode", "idcard", idcard, "telphone", telphone);
	}

	public static String Register(String idcard, String telphone, String md5pwd, String code, String nickname, String realname) {
		// Fields are sent in pairs of key and value; HttpUtil adds the property. prefix to each
		// key.
		return send("register", "idcard", idcard, "telphone", telphone, "password", md5pwd, "code", code,
				"nickname", nickname, "realname", realname);
	}

	/** 获取找回密码的验证码 */
	public static String reAuthentic(String telphone) {
		return send("sendPasswordCode", "telphone", telphone);
	}

	public static String ChangePw(String telphone, String code, String md5pwd) {
		return send("changePassword", "telphone", telphone, "code", code, "password", md5pwd);
	}

	public static String Modify(String nickname, String md5pwd, String icon, Handler handler) {
		return send("modifyUser", "nickname", nickname, "password", md5pwd, "icon", icon);
	}

	/** 提交诉求，type：1举报 2建议 3咨询 */
	public static String addTask(String userId, String title, String content, String area, String category,
			String type, Handler handler) {
		return send("addOpinion", "userId", userId, "title", title, "content", content, "area", area,
				"serviceCategory", category, "type", type);
	}

	/** 违章查询，返回后台的JSON */
	public static String wzcx(String carNumber, String frameNumber, String carType) {
		// Unlike the others, returns the server JSON unchanged, or "" on failure, so the caller
		// does the parsing.
		return HttpUtil.post(ShareVar.URL + "client/queryViolation.do", "carNumber", carNumber,
				"frameNumber", frameNumber, "carType", carType);
	}

	/** 一键报警，pics和voices为上传后的文件名 */
	public static String Post_TouGao(String content, String pics, String voices, Handler handler) {
		return send("addAlarm", "content", content, "pics", pics, "voices", voices);
	}
}
