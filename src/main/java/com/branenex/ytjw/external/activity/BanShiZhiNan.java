/*
 * Shows the top level of a paged guide list fetched from the server, with a search box that
 * switches the list to a name search. Network calls run on worker threads and post their results
 * to the handler, which alone builds, extends or replaces list and its adapter. The fields path,
 * page, isRoot and loadfinish are shared by the text watcher, scroll listener, refresh listener
 * and those threads, and they decide which URL or search request the next page or refresh uses.
 * Tapping an entry opens its details when it is a leaf, and otherwise opens the child list screen.
 */
package com.branenex.ytjw.external.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.activity.RefreshableView.PullToRefreshListener;
import com.branenex.ytjw.external.adapter.Syq_Adapter;
import com.branenex.ytjw.external.model.Guide;
import com.branenex.ytjw.external.util.HttpUtil;
import com.branenex.ytjw.external.util.JsonToList;
import com.branenex.ytjw.external.util.MyDialog;

import java.util.List;

/**
 * Implements OnScrollListener itself so that onScroll can record the item count that
 * onScrollStateChanged needs to detect the bottom.
 */
public class BanShiZhiNan extends ActivitySupport implements OnScrollListener {
	private TextView title;
	private EditText et_question;
	private ListView listview;
	private ProgressBar progress;
	/**
	 * Handed to the adapter by message code 1; codes 2 and 3 change it in place and then notify
	 * the adapter.
	 */
	private List<Guide> list;
	private Syq_Adapter myAdapter;
	private RefreshableView refreshableView;
	/**
	 * 当前访问页面
	 */
	private int page = 2;
	/**
	 * 达到底部时总共的item的个数
	 */
	private int totalItemCount;
	/**
	 * 根目录路径
	 */
	private String path = "http://guide.example:8090/ytjw_server_external/client/queryGuide.do?" + "property.sortName=pubtime&property.parentId=root&property.pageSize=" + 15 + "&property.currentPage=" + 1;
	/**
	 * 加载完成
	 */
	private boolean loadfinish = true;
	/**
	 * 判断是否到了 根目录
	 */
	private boolean isRoot = true;
	/**
	 * 对话框
	 */
	MyDialog dialog;

	/**
	 * Runs on the thread that created the activity. Worker threads post results here, so the list
	 * and adapter change in one place. Code 1 builds the list and adapter from JSON, 2 appends a
	 * page and 3 replaces the contents. Code 2 needs the list that code 1 created, and code 3 waits for it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String jsonStr = (String) msg.obj;
				list = JsonToList.getQuestionList(jsonStr);
				myAdapter = new Syq_Adapter(list, BanShiZhiNan.this);
				// A new adapter each time code 1 arrives, so clearing the search box discards the
				// search results completely instead of editing the old list.
				listview.setAdapter(myAdapter);
				progress.setVisibility(View.GONE);
				break;
			case 2:
				// An empty page means nothing more to show: page stays as it is, so a later scroll
				// asks for the same page again, and loading is re-enabled.
				if (((List<Guide>) msg.obj).isEmpty()) {
					System.out.println("我为空了");
					dialog.dismiss();
					loadfinish = true;
				} else {
					list.addAll((List<Guide>) msg.obj);
					myAdapter.notifyDataSetChanged();
					// Advances only after a non-empty page, so page keeps naming the next page not
					// yet fetched.
					page = page + 1;
					loadfinish = true;
					dialog.dismiss();
				}
				break;
			case 3:
				// 第一次加载还没回来时没有列表可换
				if (myAdapter == null) break;
				list.clear();
				list.addAll((List<Guide>) msg.obj);
				myAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.banshizhinan);
		title = (TextView) findViewById(R.id.title);
		title.setText("办事指南");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setBackgroundResource(R.drawable.fanhuianniu_l);
		btn_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				BanShiZhiNan.this.finish();
			}
		});
		et_question = (EditText) findViewById(R.id.et_question);
		et_question.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text returns to the root list: path is rebuilt with page 1, and the reply
				// goes through code 1, which replaces both list and adapter.
				if (s.length() == 0) {
					isRoot = true;
					path = "http://guide.example:8090/ytjw_server_external/client/queryGuide." + "do?property.sortName=pubtime&property.parentId=root&property.pageSize=" + 15 + "&property.currentPage=" + 1;
					page = 2;
					new Thread(new Runnable() {
						public void run() {
							String jsonStr = HttpUtil.getJson(path);
							Message message = new Message();
							message.what = 1;
							message.obj = jsonStr;
							handler.sendMessage(message);
						}
					}).start();
				} else {
					// Any other text starts a name search from page 1; page is reset to 2 so that
					// scrolling fetches the second page of the same search.
					isRoot = false;
					page = 2;
					final String query = s.toString().trim();
					new Thread(new Runnable() {
						public void run() {
							// Requests page 1, size 15, sorted by pubtime, for the trimmed text
							// captured when this change fired.
							String jsonStr = HttpUtil.getJsonByPost("http://guide.example:8090/ytjw_server_external/client/" + "queryGuideByGuideName.do", Integer.toString(1), "15", "pubtime", query);
							List<Guide> result = JsonToList.getQuestionList(jsonStr);
							Message message = new Message();
							message.what = 3;
							message.obj = result;
							System.out.println(jsonStr + "=============");
							// 晚到的旧查询结果不再替换列表
							if (query.equals(et_question.getText().toString().trim())) {
								handler.sendMessage(message);
							}
						}
					}).start();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		progress = (ProgressBar) findViewById(R.id.progressbar);
		progress.setVisibility(View.VISIBLE);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Leaf entries (isLeaf "Y") carry their own content and open the details screen;
				// any other entry opens the child list keyed by its guideId.
				if (list.get(position).getIsLeaf().equals("Y")) {
					Intent intent = new Intent(BanShiZhiNan.this, BanShiZhiNanDetails.class);
					intent.putExtra("parentTitle", "办事指南");
					intent.putExtra("title", list.get(position).getGuideName());
					intent.putExtra("guideContent", list.get(position).getGuideContent());
					startActivity(intent);
				} else {
					Intent intent = new Intent(BanShiZhiNan.this, BanShiZhiNanNext.class);
					intent.putExtra("title", list.get(position).getGuideName());
					intent.putExtra("guideId", list.get(position).getGuideId());
					startActivity(intent);
				}
			}
		});
		// First load of root page 1; the reply is raw JSON that code 1 parses, whereas the other
		// requests parse on the worker thread.
		new Thread(new Runnable() {
			public void run() {
				String jsonStr = HttpUtil.getJson(path);
				Message message = new Message();
				message.what = 1;
				message.obj = jsonStr;
				handler.sendMessage(message);
			}
		}).start();
		dialog = new MyDialog(this, R.style.dialog);
		// 设置点击外部不可以取消
		dialog.setCanceledOnTouchOutside(false);
		// 监听dialog的取消事件
		dialog.setOnDismissListener(new OnDismissListener() {
			// Re-enables paging on any dismissal, including the ones that code 2 triggers itself.
			public void onDismiss(DialogInterface dialog) {
				loadfinish = true;
			}
		});
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		refreshableView.setOnRefreshListener(new PullToRefreshListener() {
			public void onRefresh() {
				String jsonStr;
				if (isRoot) {
					// Swaps the last value, currentPage, for 1. Splitting on "=" gives five parts:
					// "...sortName", "pubtime&property.parentId", "root&property.pageSize",
					// "15&property.currentPage" and "1"; the first four are rejoined.
					String[] split = path.split("=");
					path = split[0] + "=" + split[1] + "=" + split[2] + "=" + split[3] + "=" + 1;
					jsonStr = HttpUtil.getJson(path);
				} else {
					// The search branch reloads page 1 for whatever the box holds now.
					jsonStr = HttpUtil.getJsonByPost("http://guide.example:8090/ytjw_server_external/client/queryGuideByGuideName.do", Integer.toString(1), "15", "pubtime", et_question.getText().toString().trim());
				}
				// Reset before the reply arrives, so the next scroll asks for page 2 of the
				// refreshed list.
				page = 2;
				List<Guide> result = JsonToList.getQuestionList(jsonStr);
				Message message = new Message();
				message.what = 3;
				message.obj = result;
				// Code 3 replaces the contents in place; sendMessage only queues it, so
				// finishRefreshing is called before the handler has applied the new list.
				handler.sendMessage(message);
				refreshableView.finishRefreshing();
			}
		}, 0);
	}

	/**
	 * Only records the count; the bottom test runs when scrolling stops.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}

	/**
	 * Example: with 15 items the last visible index is 14, so 14 + 1 == 15 and 15 >= 15 start a
	 * load of page; a first page shorter than 15 never triggers one.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 得到最后一条可见项的位置
		int lastItemid = listview.getLastVisiblePosition();
		// 如果停止滚动&&是最后一个可见item&&每页展示的个数为15【表示还有下页】&&加载完成
		if (scrollState == SCROLL_STATE_IDLE && (lastItemid + 1) == totalItemCount && totalItemCount >= 15 && loadfinish) {
			System.out.println("开始加载了");
			dialog.show();
			// Stays false until code 2 or a dismissal sets it back, so repeated idle events at the
			// bottom start no second request.
			loadfinish = false;
			if (isRoot) {
				String[] split = path.split("=");
				// The same currentPage swap as in refresh, this time with page; the thread reads
				// path after this assignment.
				path = split[0] + "=" + split[1] + "=" + split[2] + "=" + split[3] + "=" + page;
				new Thread(new Runnable() {
					public void run() {
						String jsonStr = HttpUtil.getJson(path);
						List<Guide> result = JsonToList.getQuestionList(jsonStr);
						handler.sendMessage(handler.obtainMessage(2, result));
					}
				}).start();
			} else {
				new Thread(new Runnable() {
					public void run() {
						// Reads page and the box text when the thread runs; as in the root branch,
						// the reply goes to code 2.
						String jsonStr = HttpUtil.getJsonByPost("http://guide.example:8090/ytjw_server_external/client/queryGuideByGuideName.do", Integer.toString(page), "15", "pubtime", et_question.getText().toString().trim());
						List<Guide> result = JsonToList.getQuestionList(jsonStr);
						Message message = new Message();
						message.what = 2;
						message.obj = result;
						handler.sendMessage(message);
					}
				}).start();
			}
		}
	}

}
