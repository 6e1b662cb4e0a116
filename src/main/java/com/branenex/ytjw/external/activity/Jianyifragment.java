/*
 * Shows a paged list of suggestion entries, fetched with category 2 from Requestjson.getjson_myzt,
 * and opens each one in JubaoXiangqing with type 5. Page 1 is fetched on a worker thread when the
 * activity is ready, and again on pull-to-refresh. Both fetches post what=1 to the handler, which
 * rebuilds the adapter. Reaching the last row fetches the next page on another thread and posts
 * what=2, which appends to the same list. The page, allpagenum and loadfinish fields together
 * allow one page load at a time and stop paging after the last page.
 */
package com.branenex.ytjw.external.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.model.Mess;
import com.branenex.ytjw.external.util.JsonToAllPageNum;
import com.branenex.ytjw.external.util.LineEditText;
import com.branenex.ytjw.external.util.Requestjson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class Jianyifragment extends  Fragment{
	RefreshableView refreshableView;
	ImageView txt;
	ListView listview;
	View footer;
	ProgressBar progress;
	LineEditText searchedit;
	/**
	 * Positions opened since the last refresh. An unread row lowers ChaxunActivity.xjy only on its
	 * first click. The list is cleared on refresh because positions then point into a new list.
	 */
	List<Integer> polist = new ArrayList<>();
	List<Mess> list = new ArrayList<>();
	Mylistadapter adapter = null;
	/**
	 * Last page requested. The paging thread raises it before each fetch, and a refresh resets it
	 * to 1.
	 */
	Integer page = 1;
	/**
	 * True while no page load is pending. It is set false before a paging thread starts and set
	 * back to true only by the what=2 branch.
	 */
	private boolean loadfinish = true;
	/**
	 * Total page count, parsed from each page-1 reply.
	 */
	int allpagenum;
	MyAdapter myadapter = null;
	private int currentItem = 0;
	File cache;
	List<Mess> zlist = new ArrayList<>();
	int status=0;
	String searchtext=null;
	private String[] titles;
	
	private ScheduledExecutorService scheduledExecutorService;
	private List<View> dots;
	private List<ImageView> imageViews;
	private TextView tv_title;
	private int[] imageResId;
	private ViewPager viewPager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	 View v= inflater.inflate(R.layout.zjianyi, container, false);
	 return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up through the activity, so the layout holding these ids must already
		// be attached.
		refreshableView=(RefreshableView)getActivity(). findViewById(R.id.refreshable_view1);
		txt=(ImageView)getActivity().findViewById(R.id.img22);
		listview = (ListView) getActivity().findViewById(R.id.listView2);
		
		footer = getActivity().getLayoutInflater().inflate(R.layout.footer, null);
		progress = (ProgressBar) getActivity().findViewById(R.id.progressbar2);
		progress.setVisibility(View.VISIBLE);
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			@Override
			public void onRefresh() {
				try {
					Thread.sleep(1000);// 获取最新数据
					Message message = Message.obtain();
					try {
						String  jsonString = Requestjson
								.getjson_myzt(2, 1,2,"");
						message.obj = jsonString;
						message.what = 1;
						page = 1;
						polist.clear();
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Runs after both catch blocks, so the refresh header is closed even when the
				// fetch throws.
				refreshableView.finishRefreshing();// 刷新完成
			}
		}, 2);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position >= list.size()) return; // 加载中的底部行
				String opinionId = list.get(position).getOpinionId();
				String isread = list.get(position).getIsread();
				String Status = list.get(position).getStatus();
				Intent intent=new Intent(getActivity(),JubaoXiangqing.class);
				intent.putExtra("type", 5);
				intent.putExtra("opinionId", opinionId);
			if (isread.equals("0")&&Status.equals("1")&&!polist.contains(position)) { // 点击之后改成已读(默认为0 未读)
										// Example: xjy is 1 and an unread row with status "1" is
										// clicked. xjy drops to 0, the indicator is hidden and the
										// position is recorded, so a second click leaves xjy at 0.
										ChaxunActivity.xjy = ChaxunActivity.xjy - 1;
									if (ChaxunActivity.xjy==0) {
										txt.setVisibility(View.INVISIBLE);
									}
									polist.add(position);
									// Clears the unread marker on the clicked row view only. The
									// Mess data still says isread "0", which is why polist is
									// needed.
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
							.getjson_myzt(2, 1,2,"");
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
	 * Shows the unread indicator again, but only while ChaxunActivity.xjy is nonzero.
	 */
	public  void txgz(){
		if (ChaxunActivity.xjy!=0) {
			txt.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Gives the row image the hy background unless position po is in polist. Each Integer unboxes,
	 * so == compares values.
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
	 * Handler() binds to the looper of the thread that builds the fragment. Worker threads only
	 * post to it, so list and view changes happen on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Replaces the list with page-1 data and resets xjy to 0. A reply that does not parse
			// keeps the old list, hides the progress bar and says so.
			case 1:
				try {
					String jsonString = (String) msg.obj;
					allpagenum = Integer.parseInt(JsonToAllPageNum.getPageNum(jsonString));
					list = Requestjson.getjsonlist(jsonString);
					ChaxunActivity.xjy = 0;
					adapter = new Mylistadapter(getActivity(), list, R.layout.mylist_item);
					// Adding the footer before setAdapter and removing it after lets later
					// addFooterView calls work while paging. Before KitKat, a footer could only be
					// added before the adapter was set.
					listview.addFooterView(footer);
					listview.setAdapter(adapter);
					listview.removeFooterView(footer);
					progress.setVisibility(View.GONE);
				} catch (Exception e) {
					progress.setVisibility(View.GONE);
					Toast.makeText(progress.getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
				}
				break;
			// Appends the next page to the list the adapter already holds. Setting loadfinish back
			// to true lets the scroll listener request another page.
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
			// Fires only when the last visible row is the last item, footer included. Example:
			// with 10 rows, the last visible position 9 gives 9+1 == 10.
			if (lastItemid + 1 == totalItemCount) {
				// 加判断是否还有数据
				if (totalItemCount >= 10) {
					if (totalItemCount > 0) {
						// Example: with allpagenum 3, pages 2 and 3 are loaded. After that, 4 <= 3
						// fails and paging stops.
						if (page + 1 <= allpagenum) {
							if (loadfinish) {
								// Cleared before the thread starts, so further onScroll calls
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
										// page is raised before the fetch, so the request asks for
										// the next page. The failure branch still posts what=2.
										page = page + 1;
										try {
											String jsonString = Requestjson
													.getjson_myzt( 2, page,2,"");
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
