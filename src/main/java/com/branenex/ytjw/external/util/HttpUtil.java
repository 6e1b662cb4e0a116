/*
 * Sends requests through the shared ShareVar client and returns the reply body as a string. post
 * turns alternating keys and values into UTF-8 form fields with a property. prefix, and the other
 * helpers just choose the fields. Any exception or non-200 status gives "", so callers test for ""
 * to detect failure. Every call blocks until the reply arrives.
 */
package com.branenex.ytjw.external.util;

import android.os.Handler;

import com.branenex.ytjw.external.config.ShareVar;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 访问后台的请求，失败时返回空字符串
 */
public class HttpUtil {

	public static String getJson(String url) {
		return execute(new HttpGet(url));
	}

	/** 以POST发送参数(键值交替，键前加property.)，返回应答正文，失败时返回"" */
	public static String post(String url, String... keysAndValues) {
		// Reads keys and values in pairs; an odd trailing key has no value and is dropped, so
		// ("a", "1", "b") sends only property.a=1.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			params.add(new BasicNameValuePair("property." + keysAndValues[i], keysAndValues[i + 1]));
		}
		HttpPost request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(params, org.apache.http.Consts.UTF_8));
		return execute(request);
	}

	/**
	 * Shared by get and post, so both report failure the same way.
	 */
	private static String execute(HttpUriRequest request) {
		try {
			HttpResponse response = ShareVar.getHttpClient().execute(request);
			// The body is read before the status is checked, which consumes the entity and returns
			// the connection to the pool even on an error reply.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// A 200 reply with an empty body also gives "", the same as a failure.
			return response.getStatusLine().getStatusCode() == 200 ? body : "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sends paging, sort and name filter fields for a guide list.
	 */
	public static String getJsonByPost(String url, String currentPage, String pageSize, String sortName, String guideName) {
		return post(url, "currentPage", currentPage, "pageSize", pageSize, "sortName", sortName, "guideName", guideName);
	}

	public static String getComment(String url, int page, int size, String newsId) {
		return post(url, "currentPage", "" + page, "pageSize", "" + size, "newsId", newsId);
	}

	/**
	 * Sends the comment text with the ids of the news item and the user.
	 */
	public static String Post_Comment(String url, String content, String newsId, String userId, Handler handler) {
		return post(url, "commentContent", content, "newsId", newsId, "userId", userId);
	}

	public static String getMoveCarJson(String url, int page, int size, String userId) {
		return post(url, "currentPage", "" + page, "pageSize", "" + size, "userId", userId);
	}

	public static String getCollectionJson(String url, int page, int size, String userId) {
		return post(url, "currentPage", "" + page, "pageSize", "" + size, "userId", userId);
	}

	/** 发送挪车请求，返回"1"成功，"0"失败，其他为登录超时 */
	public static String Post_MoveCar(HashMap<String, String> map, Handler handler) {
		// Needs ShareVar.user to be set. userId is sent first, and the map entries follow in
		// HashMap order, which is unspecified.
		List<String> params = new ArrayList<String>();
		params.add("userId");
		params.add(ShareVar.user.getUserid().toString());
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.add(entry.getKey());
			params.add(entry.getValue());
		}
		String json = post(ShareVar.URL + "client/addMovecar.do", params.toArray(new String[0]));
		// A failed request becomes "0"; otherwise JsonToStatus reads the status from the reply.
		return json.equals("") ? "0" : JsonToStatus.getStatus(json);
	}
}
