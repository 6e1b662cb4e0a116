/*
 * Static helpers that send HTTP GET requests through the shared client from ShareVar and turn the
 * JSON replies into strings, string lists or Mess objects. Some methods return the raw body, null
 * on failure, so that a caller can pass it to getjsonlist or getflag; others parse the reply
 * themselves. No exception escapes: each one is printed, and the method returns whatever its
 * result held at that moment. Replies are expected to carry a status field and an object payload.
 */
package com.branenex.ytjw.external.util;

import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.model.Mess;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requestjson {
	
	/**
	 * 获取诉求列表
	 * id=1  全部诉求
	 * id=2  我的诉求
	 * @return 请求失败时返回null
	 */
	public static String getjson_myzt(int type,int page,int id,String opinionid){
		String str=null;
		String url = "";
		// id picks the endpoint: 1 for all opinions, 2 for the current user's; any other value
		// leaves url empty. The page size is always fixed at 10.
		switch (id) {
		case 1:
			url="http://api.service.example:8090/ytjw_server_external/client/allOpinion.do?property.servicecategory=1&property.currentPage="+page+"&property.pageSize=10&property.type="+type;
			break;
		case 2:
			// ShareVar.user must already be set before this branch runs, because its user id goes
			// into the query.
			url="http://api.service.example:8090/ytjw_server_external/client/myOpinion.do?property.userId="+ShareVar.user.getUserid()+"&property.currentPage="+page+"&property.type="+type+"&property.pageSize=10";
			break;
		
		default:
			break;
		}
		HttpGet httpPost = new HttpGet(url);
		DefaultHttpClient httpclient = ShareVar.getHttpClient();
		HttpResponse httpResponse;
		try {
			httpResponse = httpclient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200 leaves str null, so a null return covers both a network
			// failure and a rejected request.
			if (statusCode == 200) {
				HttpEntity entity = httpResponse.getEntity();
				str = EntityUtils.toString(entity);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * 解析状态列表
	 * @param jsonString
	 * @return
	 */
	public static List<Mess> getjsonlist(String jsonString){
		List<Mess> list = new ArrayList<Mess>();
		try {
			// A null or empty input returns an empty list, while a status of "0" returns null, so
			// callers must check for both. If a JSONException is thrown partway, the records added
			// so far are still returned.
			if(jsonString!=null && !jsonString.equals("")){
				JSONObject jsonobj = new JSONObject(jsonString);
				String status = jsonobj.getString("status");
				if(status.equals("0")){
					list = null;
				}else{
					JSONArray array = jsonobj.getJSONArray("object");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						Mess mess = new Mess();
						// Each field is read in its own try, so a missing key leaves that field
						// unset instead of dropping the whole record.
						try{mess.setTitle(jo.getString("userId"));}catch (Exception e){};
						try{mess.setTitle(jo.getString("title"));}catch (Exception e){};
						try{mess.setOpinionId(jo.getString("opinionId"));}catch (Exception e){};
						try{mess.setUsername(jo.getString("username"));}catch (Exception e){};
						try{mess.setEmail(jo.getString("email"));}catch (Exception e){};
						try{mess.setTelphone(jo.getString("telphone"));}catch (Exception e){};
						try{mess.setArea(jo.getString("area"));}catch (Exception e){};
						try{mess.setIdcard(jo.getString("idcard"));}catch (Exception e){};
						try{mess.setServicecategory(jo.getString("serviceCategory"));}catch (Exception e){};
						try{mess.setContent(jo.getString("content"));}catch (Exception e){};
						try{mess.setPubtimeStr(jo.getString("pubtimeStr"));}catch (Exception e){};
						try{mess.setReply(jo.getString("reply"));}catch (Exception e){};
						try{mess.setReplytimeStr(jo.getString("replytimeStr"));}catch (Exception e){};
						try{mess.setType(jo.getString("type"));}catch (Exception e){};
						try{mess.setStatus(jo.getString("status"));}catch (Exception e){};
						try{mess.setIsread(jo.getString("isRead"));}catch (Exception e){};
						list.add(mess);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取业务分类
	 * type=1：区域分类
     * type=2：业务分类
	 * @return
	 */
	public static List<String> getjson_ywfl(int type){
		String str="";
		List<String> list=new ArrayList<String>();
		String url = "";
		// Only type 1 or 2 sets a URL. A failed or non-200 request returns an empty list, never
		// null.
		switch (type) {
		case 1:
			url="http://api.service.example:8090/ytjw_server_external/client/areaEnum.do";
			break;

		case 2:
			url="http://api.service.example:8090/ytjw_server_external/client/serviceEnum.do";
			break;
		default:
			break;
		}
		HttpGet httpPost = new HttpGet(url);
		DefaultHttpClient httpclient = ShareVar.getHttpClient();
		HttpResponse httpResponse;
		try {
			httpResponse = httpclient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = httpResponse.getEntity();
				str = EntityUtils.toString(entity);
				JSONObject json;
				json = new JSONObject(str);
					JSONObject jo = json.getJSONObject("object");
					int count=jo.length();
					// The payload is an object keyed "0", "1", … and is read in key order; for
					// example {"0":"A","1":"B"} gives [A, B]. If a key is missing, getString
					// throws and the list keeps only the entries before it.
					for (Integer i = 0; i < count; i++) {
						list.add(jo.getString(i.toString()));
					}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 我的诉求&全部诉求的详情
	 * @param opinionid
	 * @return
	 */
	public static Mess getxiangqing(String opinionid){
		String str="";
		Mess m=null;
		String url = "";
		url="http://api.service.example:8090/ytjw_server_external//client/oneOpinion.do?property.opinionId="+opinionid;
		
		HttpGet httpPost = new HttpGet(url);
		DefaultHttpClient httpclient = ShareVar.getHttpClient();
		HttpResponse httpResponse;
		try {
			httpResponse = httpclient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = httpResponse.getEntity();
				str = EntityUtils.toString(entity);
				JSONObject json = new JSONObject(str);
				// m is created only after a 200 reply has parsed as JSON, so null means the
				// request failed. If "object" is then missing, an empty Mess is returned instead.
				m=new Mess();
				JSONObject jo = json.getJSONObject("object");
					try{m.setServicecategory(jo.getString("serviceCategoryStr"));}catch (Exception e){};
					try{m.setPubtimeStr(jo.getString("pubtimeStr"));}catch (Exception e){};
					try{m.setReplytimeStr(jo.getString("replytimeStr"));}catch (Exception e){};
					try{m.setContent(jo.getString("content"));}catch (Exception e){};
					try{m.setReply(jo.getString("reply"));}catch (Exception e){};
					try{m.setTitle(jo.getString("title"));}catch (Exception e){};
					try{m.setAreaStr(jo.getString("areaStr"));}catch (Exception e){};
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m;
	}
	
	/**
	 * 查询用户的新诉求消息
	 * @return 请求失败时返回null
	 */
	public static String getjson_read(Number userid){
		String str=null;
		String url = "";
		// The Number's toString form goes straight into the query string.
		url="http://api.service.example:8090/ytjw_server_external/client/findNewOpinion.do?property.userId="+userid;
		HttpGet httpPost = new HttpGet(url);
		DefaultHttpClient httpclient = ShareVar.getHttpClient();
		HttpResponse httpResponse;
		try {
			httpResponse = httpclient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = httpResponse.getEntity();
				str = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 通信状态
	 */
	public static String getflag(String jsonString) {
		// "no" is returned for null, empty or malformed input and for a reply with no flag key,
		// because getString throws on a missing key and the catch keeps the default.
		String flag = "no";
		try {
			if(jsonString!=null && !jsonString.equals("")){
				JSONObject jsonobj = new JSONObject(jsonString);
				flag = jsonobj.getString("flag");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}
	public static List<String> getcartype(){
		String url = "http://api.service.example:8090/ytjw_server_external/client/selectCarType.do";
		String str="";List<String> list=new ArrayList<String>();
		HttpGet httpget = new HttpGet(url);
		DefaultHttpClient httpClient = ShareVar.getHttpClient();
		HttpResponse httpResponse;
		try {
			httpResponse = httpClient.execute(httpget);
			int statusCode = httpResponse.getStatusLine().getStatusCode();

			if (statusCode == 200) {
				HttpEntity entity = httpResponse.getEntity();
				str = EntityUtils.toString(entity);
				JSONObject jsonobj = new JSONObject(str);
				// A status of "0" returns null, but a failed or non-200 request returns the empty
				// list made above.
				if(jsonobj.getString("status").equals("0")){
					list=null;
				}else{
					JSONObject jo = jsonobj.getJSONObject("object");
					int ln=jo.length();
					for (Integer i = 0; i < ln; i++) {
						list.add(jo.getString(i.toString()));
					}
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
