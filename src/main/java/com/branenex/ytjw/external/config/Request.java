/*
 * Loads one page of news from client/queryNews.do and turns each element of the reply's object
 * array into a News object, making relative picture paths absolute.
 */
package com.branenex.ytjw.external.config;

import com.branenex.ytjw.external.model.News;
import com.branenex.ytjw.external.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 读取新闻列表
 */
public class Request {

	/**
	 * type：1首页图片新闻，2首页新闻列表，3防范支招图片新闻，4防范支招列表；每页ShareVar.PerPageCount条
	 */
	public static ArrayList<News> Get_shouyedata(int type, int page, int column, String userId)
			throws IOException, JSONException {
		String json = HttpUtil.post(ShareVar.URL + "client/queryNews.do", "type", "" + type,
				"currentPage", "" + page, "pageSize", "" + ShareVar.PerPageCount);
		if (json.equals("")) {
			// Throwing here lets callers tell a failed request apart from a page with no items,
			// which comes back as an empty list.
			throw new IOException("no answer from the server");
		}
		ArrayList<News> list = new ArrayList<News>();
		// Throws JSONException if the reply has no object array.
		JSONArray array = new JSONObject(json).getJSONArray("object");
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.getJSONObject(i);
			News news = new News();
			// newsId and maintitle are required, and getString throws if either is missing; the
			// other fields use optString and default to "".
			news.setNewsId(jo.getString("newsId"));
			news.setDetailid(jo.optString("detailid"));
			news.setMaintitle(jo.getString("maintitle"));
			news.setSummary(jo.optString("summary"));
			news.setNewsType(jo.optString("newsType"));
			news.setHit(jo.optString("hit"));
			news.setPubtime(jo.optString("pubtimeStr"));
			String picurl = jo.optString("picurl");
			// Absolute and empty addresses are kept as they are, and any other value is appended
			// to ShareVar.Pic_url; for example "/upload/a.jpg" becomes Pic_url + "/upload/a.jpg".
			news.setPicurl(picurl.startsWith("http") || picurl.equals("") ? picurl : ShareVar.Pic_url + picurl);
			list.add(news);
		}
		return list;
	}
}
