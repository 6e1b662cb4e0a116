/*
 * Shows one child level of the guide tree: the guideId from the intent fills the parentId slot of
 * the query URL, and the tapped entry's name becomes the title. Loading, paging and refresh follow
 * the root list: worker threads fetch, and the handler builds the list with code 1, appends pages
 * with code 2 and replaces the contents with code 3, sharing path, page and loadfinish. There is
 * no search here, and relativeLayout is hidden. Tapping a non-leaf entry opens another instance of
 * this screen for that entry, so each level opens the next.
 */
package com.branenex.ytjw.external.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.activity.RefreshableView.PullToRefreshListener;
import com.branenex.ytjw.external.adapter.Syq_Adapter;
import com.branenex.ytjw.external.model.Guide;
import com.branenex.ytjw.external.util.HttpUtil;
import com.branenex.ytjw.external.util.JsonToList;
import com.branenex.ytjw.external.util.MyDialog;

import java.util.List;

public class BanShiZhiNanNext extends ActivitySupport implements OnScrollListener {
	private TextView title;
	private ListView listview;
	private ProgressBar progress;
	/**
	 * Handed to the adapter by code 1; codes 2 and 3 change it in place.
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
	 * 父目录路径
	 */
	private String path = "http://guide.example:8090/ytjw_server_external/client/queryGuide.do?" + "property.sortName=pubtime&property.parentId=null&property.pageSize=" + 15 + "&property.currentPage=" + 1;
	/**
	 * 加载完成
	 */
	private boolean loadfinish = true;
	/**
	 * 父目录名字
	 */
	private String parentTitle;
	/**
	 * 对话框
	 */
	MyDialog dialog;

	/**
	 * Looked up and hidden in onCreate, since this screen reuses the root list's layout.
	 */
	private RelativeLayout relativeLayout;

	/**
	 * Uses the same message codes as the root list: 1 builds the list and adapter, 2 appends a
	 * page and 3 replaces the contents. Code 2 needs the list from code 1, and code 3 waits for it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String jsonStr = (String) msg.obj;
				list = JsonToList.getQuestionList(jsonStr);
				myAdapter = new Syq_Adapter(list, BanShiZhiNanNext.this);
				listview.setAdapter(myAdapter);
				progress.setVisibility(View.GONE);
				break;
			case 2:
				// An empty page leaves page unchanged and re-enables loading, so a later scroll
				// retries it.
				if (((List<Guide>) msg.obj).isEmpty()) {
					System.out.println("我为空了");
					dialog.dismiss();
					loadfinish = true;
				} else {
					list.addAll((List<Guide>) msg.obj);
					myAdapter.notifyDataSetChanged();
					loadfinish = true;
					page = page + 1;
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.banshizhinan);
		Intent intent = getIntent();
		// Name of the entry tapped on the previous screen; it is also passed on as parentTitle to
		// any details opened from here.
		parentTitle = intent.getStringExtra("title");
		title = (TextView) findViewById(R.id.title);
		title.setText(parentTitle);
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setBackgroundResource(R.drawable.fanhuianniu_l);
		btn_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				BanShiZhiNanNext.this.finish();
			}
		});
		String guideId = intent.getStringExtra("guideId");
		// String.replace changes every "null" in the URL, and only parentId holds one. guideId
		// must be present and must contain no "=", because page swapping splits path on "=" and
		// rejoins only the first four parts.
		path = path.replace("null", guideId);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		relativeLayout.setVisibility(View.GONE);
		progress = (ProgressBar) findViewById(R.id.progressbar);
		progress.setVisibility(View.VISIBLE);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list.get(position).getIsLeaf().equals("Y")) {
					// 详情
					Intent intent = new Intent(BanShiZhiNanNext.this, BanShiZhiNanDetails.class);
					intent.putExtra("parentTitle", parentTitle);
					intent.putExtra("title", list.get(position).getGuideName());
					intent.putExtra("guideContent", list.get(position).getGuideContent());
					startActivity(intent);
				} else {
					// Non-leaf entries reopen this same screen with their own guideId and name.
					Intent intent = new Intent(BanShiZhiNanNext.this, BanShiZhiNanNext.class);
					intent.putExtra("title", list.get(position).getGuideName());
					intent.putExtra("guideId", list.get(position).getGuideId());
					startActivity(intent);
				}
			}
		});
		// First load of page 1 for this parent; the raw JSON reply is parsed by code 1.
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
			// Any dismissal, including the ones from code 2, re-enables paging.
			public void onDismiss(DialogInterface dialog) {
				loadfinish = true;
			}
		});
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		refreshableView.setOnRefreshListener(new PullToRefreshListener() {
			public void onRefresh() {
				// With no search branch, refresh always reloads page 1 of this parent and resets
				// page to 2 for the next scroll.
				String[] split = path.split("=");
				path = split[0] + "=" + split[1] + "=" + split[2] + "=" + split[3] + "=" + 1;
				page = 2;
				String jsonStr = HttpUtil.getJson(path);
				List<Guide> result = JsonToList.getQuestionList(jsonStr);
				Message message = new Message();
				message.what = 3;
				message.obj = result;
				// Only queues code 3, so finishRefreshing runs before the list is replaced.
				handler.sendMessage(message);
				refreshableView.finishRefreshing();
			}
		}, 0);
	}

	/**
	 * Only stores the count for the bottom test in onScrollStateChanged.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 得到最后一条可见项的位置
		int lastItemid = listview.getLastVisiblePosition();
		// 如果停止滚动&&是最后一个可见item&&每页展示的个数为15【表示还有下页】&&加载完成
		if (scrollState == SCROLL_STATE_IDLE && (lastItemid + 1) == totalItemCount && totalItemCount >= 15 && loadfinish) {
			System.out.println("开始加载了");
			dialog.show();
			// Blocks further loads until code 2 or a dismissal resets it.
			loadfinish = false;
			String[] split = path.split("=");
			// Swaps only the final currentPage value for page; the first four "=" parts, including
			// this parent's id, are kept.
			path = split[0] + "=" + split[1] + "=" + split[2] + "=" + split[3] + "=" + page;
			new Thread(new Runnable() {
				public void run() {
					String jsonStr = HttpUtil.getJson(path);
					List<Guide> result = JsonToList.getQuestionList(jsonStr);
					handler.sendMessage(handler.obtainMessage(2, result));
				}
			}).start();
		}
	}
}
