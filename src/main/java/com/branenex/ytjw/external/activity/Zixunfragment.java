/*
 * Shows a paged list of messages fetched as JSON: page one loads at start and on pull-to-refresh,
 * and the next page is appended when the list is scrolled to its last row. Requests run on
 * background threads and post their JSON to handler, which rebuilds the list and adapter (what 1)
 * or extends them (what 2). The fields page, loadfinish and polist are shared between those
 * threads and the click and scroll listeners. The shared counter ChaxunActivity.xzx counts unread
 * items and drives the img33 indicator.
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

public class Zixunfragment extends Fragment {

	/**
	 * Total page count parsed from the latest first-page response; it bounds how far onScroll may
	 * page.
	 */
	int allpagenum;
	/**
	 * List positions already opened while unread, so each one lowers the unread counter only once;
	 * it is cleared on refresh because positions then refer to a new list.
	 */
	List<Integer> polist = new ArrayList<Integer>();
	List<Mess> list = new ArrayList<Mess>();
	View footer;
	ListView listview;
	Mylistadapter adapter = null;
	/**
	 * Last page requested; it is reset to 1 on refresh and incremented by the load-more thread
	 * before it fetches.
	 */
	Integer page = 1;

	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * False while a next-page fetch is in flight, so further scroll events start no second fetch;
	 * it is set back to true when case 2 is handled.
	 */
	private boolean loadfinish = true;
	MyAdapter myadapter = null;
	RefreshableView refreshableView;
	LineEditText searchedit; ImageView txt;
	ProgressBar progress;
	List<Mess> zlist = new ArrayList<Mess>();
	int status = 0;
	String searchtext = null;
	File cache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.zzixun, container, false);
		return v;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		refreshableView = (RefreshableView) this.getActivity().findViewById(
				R.id.refreshable_view3);
		txt = (ImageView)this.getActivity().findViewById(R.id.img33);
		listview = (ListView) this.getActivity().findViewById(R.id.listView3);
		footer = this.getActivity().getLayoutInflater()
				.inflate(R.layout.footer, null);
		progress = (ProgressBar) this.getActivity().findViewById(
				R.id.progressbar3);
		progress.setVisibility(View.VISIBLE);
		refreshableView.setOnRefreshListener(
				new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						// The pause, the request and the message all run inside the listener
						// callback, and finishRefreshing is still reached when the request throws,
						// because the inner catch swallows the exception.
						try {
							Thread.sleep(1000);
							Message message = Message.obtain();

							try {

								String jsonString = null;

								jsonString = Requestjson.getjson_myzt(3, 1, 2,
										"");

								message.obj = jsonString;
								message.what = 1;

								// Paging state is reset before the message is queued, so the
								// handler and a later scroll both start again from page one.
								page = 1;
								polist.clear();

								handler.sendMessage(message);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						refreshableView.finishRefreshing();
					}
				}, 3);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position >= list.size()) return; // 加载中的底部行
				String opinionId = list.get(position).getOpinionId();
				String isread = list.get(position).getIsread();
				String Status = list.get(position).getStatus();

				Intent intent = new Intent(getActivity(),
						JubaoXiangqing.class);

				intent.putExtra("type", 6);
				intent.putExtra("opinionId", opinionId);
				
				// Only an item that is unread (isread "0") with status "1" and not yet opened here
				// lowers the count; e.g. with xzx at 1, the first tap hides the indicator, and a
				// second tap on the same row changes nothing.
				if (isread.equals("0") && Status.equals("1") && !polist.contains(position)) {
					ChaxunActivity.xzx--;
					if (ChaxunActivity.xzx==0) {
						txt.setVisibility(View.INVISIBLE);
					}
					
					polist.add(position);
					ImageView img = (ImageView) view.findViewById(R.id.img123);
					// A fully transparent colour clears the row's unread mark at once, without
					// waiting for the adapter to rebind the row.
					img.setBackgroundColor(Color.parseColor("#00ffffff"));
				}

				startActivity(intent);
			}
		});
		listview.setOnScrollListener(new ScrollListener());

		// Initial load of page one; its result goes through the same case 1 path as a refresh.
		new Thread(new Runnable() {
			public void run() {

				try {
					String jsonString = null;

					jsonString = Requestjson.getjson_myzt(3, 1, 2, "");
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
	 * Shows the unread indicator again whenever the shared counter is non-zero; it never hides it,
	 * which only the click handler does.
	 */
	public void txgz() {
		if (ChaxunActivity.xzx!=0) {
			txt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gives a row's image the unread drawable unless that position was already opened here;
	 * otherwise the image is left unchanged.
	 */
	public void txgz(int position, ImageView imageView) {
		boolean isset = true;
		for (int i = 0; i < polist.size(); i++) {
			if (polist.get(i) == position) {
				isset = false;
			}
		}
		if (isset) {
			imageView.setBackgroundResource(R.drawable.hy);

		}

	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment, and every list and view change below happens on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {

					String jsonString = (String) msg.obj;
					allpagenum = Integer.parseInt(JsonToAllPageNum
							.getPageNum(jsonString));
					list = Requestjson.getjsonlist(jsonString);
					// Case 1 replaces list and adapter wholesale and zeroes the unread counter. A
					// parse failure keeps the old list, hides the progress bar and says so.
					ChaxunActivity.xzx=0;
					adapter = new Mylistadapter(Zixunfragment.this.getActivity(), list,
							R.layout.mylist_item);
					// On older platform releases a footer could only be added before setAdapter;
					// adding one and removing it here lets the scroll listener add the loading
					// footer later.
					listview.addFooterView(footer); // 增加底部，如果增加顶部的话要在setadapter之前。
					listview.setAdapter(adapter);
					listview.removeFooterView(footer);
					progress.setVisibility(View.GONE);

				} catch (Exception e) {
					progress.setVisibility(View.GONE);
					Toast.makeText(progress.getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
				}
				break;

			case 2:
				// Appends the next page to the current list in place, so the existing adapter sees
				// it after notifyDataSetChanged; the footer is removed only if it is present.
				List<Mess> jlist = Requestjson.getjsonlist((String) msg.obj);
				list.addAll(jlist);
				adapter.notifyDataSetChanged();
				if (listview.getFooterViewsCount() > 0) {
					listview.removeFooterView(footer);
				}
				loadfinish = true;

				break;

			}
		}
	};

	private final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i("MainActivity", "onScrollStateChanged(" + "scrollState="
					+ scrollState + ")");
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			int lastItemid = listview.getLastVisiblePosition(); // 获取可见的最后一个数据
			// Fires when the last visible row is the last row overall and at least ten rows exist;
			// e.g. with allpagenum 3 and page 2 a fetch of page 3 starts, and with page 3 nothing
			// more loads.
			if ((lastItemid + 1 == totalItemCount) && (totalItemCount >= 10) && totalItemCount > 0) {
				if (page + 1 <= allpagenum && loadfinish) {
					loadfinish = false;
					listview.addFooterView(footer);

					if (status == 0) {
						// 加载更多数据
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 设置延时效果
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								// page is advanced on this background thread before the request,
								// so the request asks for the new value.
								page++;
								try {
									String jsonString = null;

									jsonString = Requestjson.getjson_myzt(
											3, page, 2, "");

									handler.sendMessage(handler
											.obtainMessage(2, jsonString));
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
