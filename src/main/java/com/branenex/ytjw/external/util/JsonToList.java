/*
 * Converts server JSON replies into lists of Guide, CarService, Comment and News objects.
 * getQuestionList, getMoveCarList and getCommentList read an "object" array, and any missing key
 * ends the loop, so the result holds only the items parsed before that point. getCollectList
 * tolerates missing fields item by item. getmyList first asks JsonToStatus for the status and
 * returns null unless it is "1".
 */
package com.branenex.ytjw.external.util;

import com.branenex.ytjw.external.model.CarService;
import com.branenex.ytjw.external.model.Comment;
import com.branenex.ytjw.external.model.Guide;
import com.branenex.ytjw.external.model.News;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类(处理json数据，转化成list数组)
 */
public class JsonToList {

	public static List<News> getList(String json) {
		List<News> dataList;
		dataList = null;
		return dataList;
	}

	/**
	 * The result is never null; invalid JSON yields an empty list.
	 */
	public static List<Guide> getQuestionList(String json) {
		List<Guide> dataList = new ArrayList<Guide>();
		try {
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.getJSONArray("object");
			// A JSONException on any element stops the loop. For example, with three elements
			// where the second lacks "isLeaf", the result holds only the first.
			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj = ja.getJSONObject(i);
				Guide app = new Guide();
				app.setParentId(obj.getString("parentId"));
				app.setGuideId(obj.getString("guideId"));
				app.setGuideName(obj.getString("guideName"));
				app.setGuideContent(obj.getString("guideContent"));
				app.setIsLeaf(obj.getString("isLeaf"));
				dataList.add(app);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * The result is never null, and it stops at the first element that lacks a key, as
	 * getQuestionList does.
	 */
	public static List<CarService> getMoveCarList(String json){
		List<CarService> dataList = new ArrayList<CarService>();
		try {
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.getJSONArray("object");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj = ja.getJSONObject(i);
				CarService app = new CarService();
				// JSON keys differ from setter names: moveId goes to id, carNumber to number,
				// picture to picUrl and requireTimeStr to pubTime.
				app.setId(obj.getString("moveId"));
				app.setNumber(obj.getString("carNumber"));
				app.setTitle(obj.getString("title"));
				app.setPicUrl(obj.getString("picture"));
				app.setStatus(obj.getString("status"));
				app.setPubTime(obj.getString("requireTimeStr"));
				dataList.add(app);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * Returns null when the status is anything but "1", including when JsonToStatus returns "" for
	 * invalid JSON. A caller must therefore check for null before using the list.
	 */
	public static List<News> getmyList(String json) {
		List<News> list = null;
		// For example, {"status":"0"} returns null, while {"status":"1","list":[]} returns an
		// empty list.
		if (JsonToStatus.getStatus(json).equals("1")) {
			list = new ArrayList<News>();
			try {
				JSONObject jo = new JSONObject(json);
				// This reply keeps its items under "list", not "object" as the other methods
				// expect. Each element fills only maintitle and picurl.
				JSONArray ja = jo.getJSONArray("list");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					News app = new News();
					app.setMaintitle(obj.getString("maintitle"));
					app.setPicurl(obj.getString("picurl"));
					list.add(app);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return list;
	}

	
	/**
	 * Maps nickname, commentContent and commentTimeStr onto a Comment's name, content and time.
	 * Like the other "object" readers, it returns the items parsed before the first failure.
	 */
	public static List<Comment> getCommentList(String json)
	{
		List<Comment> dataList = new ArrayList<Comment>();
		try {
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.getJSONArray("object");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj = ja.getJSONObject(i);
				Comment c = new Comment();
				c.setName(obj.getString("nickname"));
				c.setContent(obj.getString("commentContent"));
				c.setTime(obj.getString("commentTimeStr"));
				dataList.add(c);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * Unlike the other readers, each field has its own try block, so a missing key leaves only
	 * that field null and the item is still added.
	 */
	public static List<News> getCollectList(String json) {
		List<News> dataList = new ArrayList<News>();
		try {
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.getJSONArray("object");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj = ja.getJSONObject(i);
				News app = new News();
				// For example, an element holding only "newsId" and "hit" becomes a News with
				// those two fields set and the other eight null.
				try {
					app.setNewsId(obj.getString("newsId"));
				} catch (Exception e) {

				}
				try {
					app.setMaintitle(obj.getString("maintitle"));
				} catch (Exception e) {

				}
				try {
					app.setPicname(obj.getString("picname"));
				} catch (Exception e) {

				}
				try {
					app.setPicurl(obj.getString("picurl"));
					System.out.println("");
				} catch (Exception e) {

				}
				try {
					app.setPubtime(obj.getString("pubtimeStr"));
				} catch (Exception e) {

				}
				try {
					app.setSummary(obj.getString("summary"));
				} catch (Exception e) {

				}
				try {
					app.setNewsType(obj.getString("newstype"));
				} catch (Exception e) {

				}
				try {
					app.setPosition(obj.getString("position"));
				} catch (Exception e) {

				}
				try {
					app.setNickname(obj.getString("nickName"));
				} catch (Exception e) {

				}
				try {
					app.setHit(obj.getString("hit"));
				} catch (Exception e) {

				}
				// Each element is added whatever fields it had. Only a bad top-level JSON, a
				// missing "object" array or an element that is not an object ends the loop early.
				dataList.add(app);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
}
