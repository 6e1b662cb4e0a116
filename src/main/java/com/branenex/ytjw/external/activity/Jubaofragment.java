/*
 * Shows a paged list of report entries, fetched with category 1 from Requestjson.getjson_myzt, and
 * opens each one in JubaoXiangqing with type 4. A worker thread loads page 1 at startup, and
 * pull-to-refresh loads it again. Each posts what=1, and the handler replaces the list and
 * adapter. Scrolling to the end starts a thread for page+1 that posts what=2, which extends the
 * current list. The fields loadfinish, page and allpagenum keep paging to one request at a time
 * and no further than the reported page count.
 */
package com.branenex.ytjw.external.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.model.Mess;
import com.branenex.ytjw.external.util.JsonToAllPageNum;
import com.branenex.ytjw.external.util.LineEditText;
import com.branenex.ytjw.external.util.Requestjson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class Jubaofragment extends Fragment {
	RefreshableView refreshableView;
	ImageView txt;
	ListView listview;
	View footer;
	ProgressBar progress;
	LineEditText searchedit;
	/**
	 * Row positions already opened since the last refresh, so ChaxunActivity.xjb is lowered once
	 * per row. Cleared on refresh along with page.
	 */
	List<Integer> polist = new ArrayList<>();
	List<Mess> list = new ArrayList<>();
	Mylistadapter adapter = null;
	/**
	 * Last page fetched. It is raised on the paging thread and reset to 1 by a refresh.
	 */
	Integer page = 1;
	/**
	 * Guards against overlapping page loads. It goes false when a paging thread starts and becomes
	 * true again in the what=2 branch.
	 */
	private boolean loadfinish = true;
	/**
	 * Page count from the latest page-1 reply. Page loads stop once page reaches it.
	 */
	int allpagenum;
	MyAdapter myadapter = null;
	File cache;
	List<Mess> zlist = new ArrayList<>();
	int status=0;
	String searchtext=null;
 private ScheduledExecutorService scheduledExecutorService;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.zjubao, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Looked up through the activity rather than the inflated view, so these ids must be in
		// the attached layout.
		refreshableView = (RefreshableView) getActivity().findViewById(
				R.id.refreshable_view);
		txt = (ImageView) getActivity().findViewById(R.id.img11);
		listview = (ListView) getActivity().findViewById(R.id.listView1);
		footer = getActivity().getLayoutInflater().inflate(R.layout.footer,
				null);
		progress = (ProgressBar) getActivity().findViewById(R.id.progressbar1);
		progress.setVisibility(View.VISIBLE);
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			@Override
			public void onRefresh() {
				try {
					Thread.sleep(1000);// 获取最新数据
					Message message = Message.obtain();
					try {
						String jsonString = Requestjson
								.getjson_myzt(1, 1,2,"");
						message.obj = jsonString;
						page = 1;
						polist.clear();
						message.what = 1;
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Reached after either catch block, so the refresh header closes even if the fetch
				// fails.
				refreshableView.finishRefreshing();// 刷新完成
			}
		}, 1);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position >= list.size()) return; // 加载中的底部行
				String opinionId = list.get(position).getOpinionId();
				String isread = list.get(position).getIsread();
				String Status = list.get(position).getStatus();
				 Intent intent=new Intent(getActivity(),JubaoXiangqing.class);
				 intent.putExtra("type", 4);
				 intent.putExtra("opinionId", opinionId);
				 if (isread.equals("0")&&Status.equals("1")&&!polist.contains(position)) { // 点击之后改成已读(默认为0 未读)
							// Example: xjb is 2 and an unread row with status "1" is opened. xjb
							// drops to 1, so the indicator stays visible, and the position is
							// recorded so a repeat click does not lower xjb again.
							ChaxunActivity.xjb = ChaxunActivity.xjb - 1;
							if (ChaxunActivity.xjb==0) {
								txt.setVisibility(View.INVISIBLE);
							}
							polist.add(position);
							// Only the clicked row view loses its unread marker. The Mess still
							// has isread "0", so polist is what prevents a second decrement.
							ImageView img = (ImageView) view
									.findViewById(R.id.img123);
							img.setBackgroundColor(Color
									.parseColor("#00ffffff"));

						}
				 startActivity(intent);
			}

		});

		listview.setOnScrollListener(new ScrollListener());

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String  jsonString = Requestjson
							.getjson_myzt(1, 1,2,"");
					Message message = Message.obtain();
					message.obj = jsonString;
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Makes the unread indicator visible again, but only while ChaxunActivity.xjb is nonzero.
	 */
	public  void txgz(){
		if (ChaxunActivity.xjb!=0) {
			txt.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Sets the hy background on iv unless po is in polist. Each Integer unboxes, so == compares
	 * values.
	 */
	public  void  txgz(int po,ImageView iv){
		boolean isset=true;
		for (int i = 0; i < polist.size(); i++) {
			if(polist.get(i)==po){
				isset=false;
			}
		}
		if (isset) {
			iv.setBackgroundResource(R.drawable.hy);
		}
	}

	/**
	 * Handler() uses the looper of the thread that constructs the fragment. Background threads
	 * only send messages, so all list and view updates run on that looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Replaces the list with page 1 and sets xjb to 0. A reply that does not parse keeps
			// the old list, hides the spinner and says so.
			case 1:
				try {
					String jsonString = (String) msg.obj;
					allpagenum = Integer.parseInt(JsonToAllPageNum.getPageNum(jsonString));
					list = Requestjson.getjsonlist(jsonString);
					ChaxunActivity.xjb = 0;
					adapter = new Mylistadapter(getActivity(), list, R.layout.mylist_item);
					progress.setVisibility(View.GONE);
					// The add before setAdapter and the remove after it allow footers to be added
					// later during paging. Platforms before KitKat allowed footers only before an
					// adapter was set.
					listview.addFooterView(footer);
					listview.setAdapter(adapter);
					listview.removeFooterView(footer);
				} catch (Exception e) {
					progress.setVisibility(View.GONE);
					Toast.makeText(progress.getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
				}
				break;
			// Extends the list the adapter already holds, then sets loadfinish back to true so the
			// next scroll to the end can request another page.
			case 2:
				String jsonString = (String) msg.obj;
				List<Mess> clist = Requestjson.getjsonlist(jsonString);
				list.addAll(clist);
				adapter.notifyDataSetChanged();
				if (listview.getFooterViewsCount() > 0) {
					listview.removeFooterView(footer);
				}
				loadfinish = true;
				break;
			default:
				break;

			}
		}
	};

	private final class ScrollListener implements AbsListView.OnScrollListener {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i("MainActivity", "onScrollStateChanged(scrollState="
					+ scrollState + ")");
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int lastItemid = listview.getLastVisiblePosition();
			// Fires only when the last visible position is the final item, footer included.
			// Example: 12 rows with last visible position 11 gives 11+1 == 12.
			if (lastItemid + 1 == totalItemCount) {
				// 加判断是否还有数据
				if (totalItemCount >= 10) {
					if (totalItemCount > 0) {
						// Example: with allpagenum 2 and page 1, page 2 is fetched. Next time 3 <=
						// 2 fails and no request is made.
						if (page + 1 <= allpagenum) {
							if (loadfinish) {
								// Set false before the thread starts, so further scroll callbacks
								// during the load do nothing.
								loadfinish = false;
								listview.addFooterView(footer);
								if (status==0) {
									
							
								new Thread(new Runnable() {
									public void run() {
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										// Raised before the fetch, so this request asks for the
										// following page. The catch branch still posts what=2.
										page = page + 1;
										try {
											String jsonString = Requestjson
													.getjson_myzt(1, page,2,"");
											handler.sendMessage(handler
													.obtainMessage(2,
															jsonString));
										} catch (Exception e) {
											e.printStackTrace();
											handler.sendMessage(handler.obtainMessage(2, null));
										}
									}
								}).start();
							}
							}
						}

					}
				}
			}
		}
	}

}
