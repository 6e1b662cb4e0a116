/*
 * State shared by the whole app in static fields: the login session and saved settings, the server
 * base addresses, screen metrics, the local database, image options, and values for paging and the
 * view pager. Helpers cover MD5 hashing, checking phone and ID-card formats, one pooled HTTP
 * client shared by all requests, downloading the avatar, playing audio, toasts and logging.
 * Several helpers reach into MainActivity and WelcomeActivity statics, so those must be set up
 * before the helpers are called.
 */
package com.branenex.ytjw.external.config;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.branenex.ytjw.external.activity.MainActivity;
import com.branenex.ytjw.external.activity.WelcomeActivity;
import com.branenex.ytjw.external.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 全局变量和公用方法
 */
public class ShareVar {
	/** 当前登录用户，登录成功时由Post.Login填写 */
	public static User user;
	public static boolean islogin = false;
	/**
	 * Sent as the nameen parameter when IndexDetails loads a news page.
	 */
	public static String UserName = "";
	public static String password = "";
	/** "1"表示自动登录 */
	public static String auto = "";
	/** 本地头像路径 */
	public static String touxiang_url = "";
	/**
	 * Log tag used by show_Log.
	 */
	public static String tag = "ytjw";
	/** 后台地址 */
	public static String URL = "http://api.service.example:8090/ytjw_server_external/";
	/** 相对图片地址的前缀 */
	public static String Pic_url = "http://server.example:8090";
	/** 每页条数 */
	public static int PerPageCount = 10;

	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	public static int densityDpi;
	public static int screenwidthsize;
	public static Date cur_day;
	/**
	 * Must be opened elsewhere before IndexDetails writes its read marks through it.
	 */
	public static SQLiteDatabase db;

	/**
	 * Caches in both memory and on disk.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	/**
	 * The same instance as options, so changing one changes the other.
	 */
	public static DisplayImageOptions options_circle = options;

	public static ArrayList<Bitmap[]> bitmaps = new ArrayList<Bitmap[]>();
	public static ArrayList<Bitmap[]> bitmaps1 = new ArrayList<Bitmap[]>();
	public static boolean is_swif = false;
	public static int currentPage = 0;
	public static int curpage = 0;
	public static int lastpage = 0;
	public static int cur_viewpage = 0;

	/**
	 * Created lazily by getHttpClient and then reused by every request, together with its cookie
	 * store.
	 */
	private static DefaultHttpClient httpClient;

	/**
	 * Hashes the UTF-8 bytes. BigInteger(1, ...) treats the digest as positive, and %032x pads it
	 * to 32 lowercase hex digits, so a digest starting 0x0a keeps its leading 0.
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Requires exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. A number starting
	 * 12 fails, and null returns false.
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/** 18位身份证号，最后一位可为X */
	public static boolean isCardNO(String card) {
		// Checks the format only: 17 digits, then a digit, X or x. The check digit is not
		// verified.
		return card != null && Pattern.matches("^\\d{17}[\\dXx]$", card);
	}

	/** 共用一个客户端，登录后的session cookie随后续请求发送 */
	public static synchronized DefaultHttpClient getHttpClient() {
		// synchronized so that concurrent first calls cannot build two clients; the pool allows up
		// to 10 connections to each host.
		if (httpClient == null) {
			PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
			manager.setDefaultMaxPerRoute(10);
			httpClient = new DefaultHttpClient(manager);
		}
		return httpClient;
	}

	/**
	 * 下载头像到 外部存储/temple/ 下，并记下路径(也存入配置)；msg为null时(欢迎页)通知WelcomeActivity.handler：1成功，2失败
	 */
	public static void getHttpImage(String url, Message msg) {
		// ok starts false, so any failure, including an exception, reports 2 to the welcome
		// screen.
		boolean ok = false;
		try {
			HttpResponse response = getHttpClient().execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == 200) {
				File dir = new File(Environment.getExternalStorageDirectory(), "temple");
				dir.mkdirs();
				// Named after the last path segment of the address, so ".../icon/abc.png" is saved
				// as temple/abc.png and replaces an earlier file of the same name.
				File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
				InputStream in = response.getEntity().getContent();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				touxiang_url = file.getAbsolutePath();
				// Uses ShareData's static editor, so a ShareData instance must already exist.
				ShareData.WriteConfig("touxiang", touxiang_url);
				ShareData.submitConfig();
				ok = true;
			} else {
				// Closing the unread content hands the connection back to the shared pool.
				response.getEntity().getContent().close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A non-null msg only switches off this notice; its contents are never read.
		if (msg == null && WelcomeActivity.handler != null) {
			WelcomeActivity.handler.sendEmptyMessage(ok ? 1 : 2);
		}
	}

	/** 播放录音 */
	public static void openfile(String path) {
		// prepare is synchronous, so this call blocks until the audio source is ready.
		try {
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs MainActivity.this_activity to be set and must run on a thread with a Looper, normally
	 * the UI thread.
	 */
	public static void show_Toast(String text) {
		Toast.makeText(MainActivity.this_activity, text, Toast.LENGTH_SHORT).show();
	}

	public static void show_Log(String text) {
		Log.i(tag, text);
	}

	/** 主页面显示第i页 */
	public static void showFragment(int i) {
		// Needs MainActivity.cust_viewpage to exist.
		MainActivity.cust_viewpage.setCurrentItem(i);
	}
}
