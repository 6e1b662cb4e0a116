/*
 * Shows one news item: a server page for the item's id loads into a WebView, and beneath it sits a
 * comment list, with actions to comment, reply, toggle the favourite state and swipe back. Comment
 * and favourite actions start a Get_Like task with the item id, an action code ("1" comment, "2"
 * add favourite, "3" remove favourite) and text; a reply of "1" makes it reload comments through
 * Get_Data. Get_Data posts a Message to my_handler_pl on the main thread, which fills datalist for
 * my_adapter_pl. The shared is_working flag is raised during either operation, and favourite taps
 * are ignored while it is set.
 */
package com.branenex.ytjw.external.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ShareFun;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.model.PingLun;
import com.branenex.ytjw.external.view.MyListView_fill;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细内容
 */
@SuppressLint({"NewApi", "JavascriptInterface", "ClickableViewAccessibility"}) 
public class Detail extends ParentActivity implements View.OnClickListener,
		View.OnTouchListener {
	// Holds the "type" intent extra; it is stored but not read elsewhere in this class.
	String style = "1";
	WebView txt_content;
	TextView txt_pl;
	TextView btn_fenxiang;
	TextView btn_shoucang;
	ProgressBar progress;

	Handler myhandler = new Handler();
	String detailid = "";
	// Backing list for my_adapter_pl; only my_handler_pl changes it, always on the main thread.
	List<PingLun> datalist = new ArrayList<PingLun>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; the title view used next is inherited from
		// ParentActivity.
		setContentView(R.layout.detail);
		super.onCreate(savedInstanceState);
		title.setText("信息详情");
		progress = (ProgressBar) findViewById(R.id.progressbar);
		txt_pl = (TextView) findViewById(R.id.txt_pl);
		txt_pl.setOnClickListener(this);
		btn_fenxiang = (TextView) findViewById(R.id.btn_fenxiang);
		btn_fenxiang.setOnClickListener(this);
		btn_shoucang = (TextView) findViewById(R.id.btn_shoucang);
		btn_shoucang.setOnClickListener(this);
		txt_content = (WebView) findViewById(R.id.txt_content);
		txt_content.setBackgroundColor(0);
		txt_content.getBackground().setAlpha(0);
		txt_content.getSettings().setJavaScriptEnabled(true);
		txt_content.setWebViewClient(new MyWebViewClient());
		mScrollView = (ScrollView) findViewById(R.id.scrollView1);
		mScrollView.setOnTouchListener(this); // 向右滑动返回
		mylist = (MyListView_fill) findViewById(R.id.mylist_pl);
		mylist.setAdapter(new my_adapter_pl());
		mylist.setDividerHeight(0);
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position is reduced by one before indexing datalist, so list
				// position 1 replies to the first comment; the dialog hint and the text prefix
				// become "回复" plus that author.
				pl("回复" + datalist.get(arg2 - 1).getAuthorEN() + "\r\n ");

			}

		});
		ls_title = getIntent().getStringExtra("title");
		style = getIntent().getStringExtra("type");
		detailid = getIntent().getStringExtra("id");
		// "1".equals(...) also copes with a missing extra: null gives false, so the item starts as
		// not favourited.
		is_fav = "1".equals(getIntent().getStringExtra("isfav"));// 是否已经收藏
		if (is_fav) {
			btn_shoucang.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.shoucang_down, 0, 0, 0);
		} else {
			btn_shoucang.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.shoucang_up, 0, 0, 0);
		}
		Get_Data();
		// Example: id "42" and user "abc" give ShareVar.URL +
		// "news/detail.do?newsid=42&nameen=abc"; the same url is reused for sharing.
		url = ShareVar.URL + "news/detail.do?newsid=" + detailid + "&nameen="+ShareVar.UserName;

		txt_content.loadUrl(url);
	}

	public void back(View v) {
		finish();
	}

	String ls_style;

	// Opens the comment dialog; msg is both the hint and a prefix put before the typed text, so a
	// plain comment passes "" and a reply passes the "回复name" line.
	private void pl(final String msg) {
		{
			ls_style = "1";
			// 显示评论框
			final EditText inputServer = new EditText(this);
			inputServer.setHint(msg);

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(inputServer);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("评论").setIcon(android.R.drawable.ic_dialog_info)
					.setView(layout).setNegativeButton("取消", null);

			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Blank input sends nothing; only non-empty text starts a Get_Like
							// task.
							if (!"".equals(inputServer.getText().toString())) {
								try {
									new Get_Like().execute(detailid, ls_style,
											msg + inputServer.getText().toString());
								} catch (Exception e) {
								}
							}
						}
					});
			builder.show();
			// Toggles the soft keyboard 200 ms after the dialog is shown, giving the dialog's
			// EditText time to be on screen.
			myhandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 200);
		}
	}

	String url;

	// 按钮事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_pl:// 发表评论
			pl("");
			break;
		case R.id.btn_shoucang:// 收藏／取消收藏
			// Taps during a running task or comment load are dropped, so no second request can
			// start until is_working is cleared.
			if (!is_working) {
				if (is_fav) {
					// The icon and is_fav flip before the request runs; a failed reply does not
					// restore them.
					is_fav = false;
					btn_shoucang.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.shoucang_up, 0, 0, 0);
					ls_style = "3";
					new Get_Like().execute(detailid, ls_style, "");
				} else {
					is_fav = true;
					btn_shoucang.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.shoucang_down, 0, 0, 0);
					ls_style = "2";
					new Get_Like().execute(detailid, ls_style, "");
				}
			}

			break;
		case R.id.btn_fenxiang:
			share(ls_title, url);
			break;

		default:
			break;
		}

	}

	private void share(String title, String url) {
	}

	/**
	 * 手势检测，向右滑动返回前一个页面
	 */
	float start_x;
	float start_y;
	float end_x;
	float end_y;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Records the touch start on ACTION_DOWN and measures start minus end on either ACTION_UP
		// or ACTION_CANCEL, so a gesture taken over by the scroll view is still measured.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start_x = event.getX();
			start_y = event.getY();

			break;
		case MotionEvent.ACTION_CANCEL:// 取消
			end_x = event.getX();
			end_y = event.getY();
			Log.i("qlwb", "x" + (start_x - end_x) + "y" + (start_y - end_y));
			jump(start_x - end_x, start_y - end_y);
			break;
		case MotionEvent.ACTION_UP:// 抬起
			end_x = event.getX();// 移动后的坐标
			end_y = event.getY();
			Log.i("qlwb", "x" + (start_x - end_x) + "y" + (start_y - end_y));
			jump(start_x - end_x, start_y - end_y);
			break;

		default:
			break;
		}

		// Returning false leaves the event to the ScrollView, so scrolling keeps working while the
		// swipe is watched.
		return false;
	}

	// Takes start minus end offsets, so a negative result_x means the finger moved right. Example:
	// width 1080 gives li_temp 270, height 1920 gives li_y 76; moving from x=100 to x=500 with
	// under 76 px of vertical drift gives -400 < -270, and the screen closes.
	private void jump(float result_x, float result_y) {

		int li_temp = ShareVar.screenWidth / 4;
		int li_y = ShareVar.screenHeight / 25;
		Log.i("qlwb", result_y + "  result_x：" + result_x + "li_y:" + li_y);
		if ((Math.abs(result_y) < li_y) && result_x > li_temp) {
		} else if ((Math.abs(result_y) < li_y) && result_x < -li_temp) {
			// 向右滑动返回
			finish();
		}
	}

	String ls_title = "";

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null) {
				if (!url.contains("?name=pinglun")) {// 评论页面
					if (url.contains("?img=client")) {// 图片链接
						try {
							startActivity(new Intent(Detail.this,
									ShowViewPage.class).putExtra("image",
									new String[] { url }));
						} catch (Exception e) {
						}
					}

				}
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// JavaScript is enabled again at the start of each page load, on top of the setting
			// made in onCreate.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	boolean is_fav = false;// 是否已收藏
	// Shared busy flag, set by Get_Like.onPreExecute and Get_Data and cleared when either
	// finishes.
	boolean is_working = false;// 是否正忙

	/**
	 * 评论、收藏或取消收藏
	 */
	class Get_Like extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(final String... params) {

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.setVisibility(View.GONE);
			// Only the reply "1" counts as success; it reloads the comment list. is_working is
			// cleared on both outcomes.
			if ("1".equals(result)) {
				// 成功
				Get_Data();
				Toast.makeText(Detail.this, "操作成功", Toast.LENGTH_SHORT).show();
			} else {// 失败

				Toast.makeText(Detail.this, "操作失败", Toast.LENGTH_SHORT).show();
			}

			is_working = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setVisibility(View.VISIBLE);
			is_working = true;
		}

	}

	ScrollView mScrollView;
	MyListView_fill mylist;
	private int lastItem;
	private int listSize;
	// page 1 means a load replaces datalist instead of appending to it.
	public int page = 1;
	public boolean isTasking = false;

	/**
	 * 获取评论信息
	 */
	private void Get_Data() {
		is_working = true;
		showWait("加载中，请稍后...");
		// The list is built on a worker thread and handed back in a Message: what=1 with the list
		// as obj, or what=0 when it is empty.
		new Thread() {
			@Override
			public void run() {
				super.run();
				List<PingLun> result = new ArrayList<PingLun>();
				Message msg = new Message();
				if (result.size() > 0) {
					msg.what = 1;
					msg.obj = result;
				} else {
					msg.what = 0;
				}
				my_handler_pl.sendMessage(msg);
			};
		}.start();

	}

	private boolean lb_working = true;
	// Created on the main thread, so handleMessage runs there and may touch views and datalist.
	private Handler my_handler_pl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			List<PingLun> result = (List<PingLun>) msg.obj;
			if (msg.what == 1) {

				if (result != null && result.size() > 0) {
					// On page 1 the new comments replace the old ones; on later pages they are
					// appended.
					if (page == 1) {
						datalist.clear();
					}
					datalist.addAll(result);
				} else {
					if ((page == 1) && (result.size() == 0)) {
						datalist.clear();
						Toast.makeText(Detail.this, "暂无数据", Toast.LENGTH_SHORT)
								.show();
					} else {
						// lb_working is cleared when a later page returns no comments.
						lb_working = false;
					}
				}
				listSize = datalist.size();
				isTasking = false;
			}
			// Whatever msg.what is, the list height is recalculated, the wait dialog closed and
			// is_working cleared.
			ShareFun.setListViewHeightBasedOnChildren(mylist);
			waitClose();
			is_working = false;
		}
	};

	// listview 绑定
	private class my_adapter_pl extends BaseAdapter {

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewFinds views = null;
			// Views are looked up once per inflated row and cached in the tag, so recycled rows
			// skip findViewById.
			if (view == null) {
				views = new ViewFinds();
				view = LayoutInflater.from(Detail.this).inflate(
						R.layout.pl_item, null);
				views.txt_content1 = (TextView) view.findViewById(R.id.txt_1);
				views.txt_content2 = (TextView) view.findViewById(R.id.txt_2);
				views.txt_content3 = (TextView) view.findViewById(R.id.txt_3);
				views.txt_content4 = (TextView) view.findViewById(R.id.txt_4);
				views.image_1 = (ImageView) view.findViewById(R.id.image_tixing);
				view.setTag(views);
			} else {
				views = (ViewFinds) view.getTag();
			}
			PingLun pl = datalist.get(position);
			views.txt_content1.setText(pl.getAuthorEN());
			// Floor number counts from 1, so position 0 shows "1楼".
			views.txt_content2.setText((position + 1) + "楼");
			views.txt_content3.setText(pl.getPubtime());
			views.txt_content4.setText(pl.getContent());

			return view;
		}

		class ViewFinds {
			TextView txt_content1;
			TextView txt_content2;
			TextView txt_content3;
			TextView txt_content4;

			ImageView image_1;

		}
	}
}
