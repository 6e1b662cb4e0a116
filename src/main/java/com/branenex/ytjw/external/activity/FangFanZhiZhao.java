/*
 * Shows a single news column titled 防范支招 inside a custom pager, loading featured picture items and
 * a paged article list through Request.Get_shouyedata. ini_view builds the page views, find_view
 * wires each list's refresh, click and scroll listeners, and init_data starts the first loads.
 * Loaders report back by column index, through AsyncTask.onPostExecute or the two Handler
 * subclasses, which update listSize and isTasking and notify the adapter. The per-column arrays
 * and the static lists datalist_shouye_list, datalist_shouye_pic and ShareVar.bitmaps1 are matched
 * by index, so find_view must run for a column before any loader for it.
 */
package com.branenex.ytjw.external.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.adapter.NewsAdapter1;
import com.branenex.ytjw.external.config.Request;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.model.News;
import com.branenex.ytjw.external.view.Cust_ViewPage;
import com.branenex.ytjw.external.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;

public class FangFanZhiZhao extends ActivitySupport {
	private LinearLayout title_group;
	ProgressBar progress;
	/**
	 * Nine slots, one per possible column; init_data nulls slots 0 to 7, since its loop stops at
	 * length - 1.
	 */
	public static Cust_ViewPage[] viewpager_pic = new Cust_ViewPage[9];
	private Cust_ViewPage mTabPager;
	public static int pic_position = 0;
	/** 标题栏右边的按钮 **/
	public static TextView btn_right;

	/**
	 * Outer index is the column; find_view appends the inner list, which the loaders then fill or
	 * replace with set(i, …).
	 */
	public static ArrayList<ArrayList<News>> datalist_shouye_list = new ArrayList<ArrayList<News>>();
	public static ArrayList<ArrayList<News>> datalist_shouye_pic = new ArrayList<ArrayList<News>>();
	public static TextView txt_ly_count;
	ImageView btn_lanmu, image_qiehuan;
	String[] lanmu_names;
	Context this_context;
	int title_old = 0;
	MyListView[] mylist = new MyListView[9];
	NewsAdapter1[] adapter = new NewsAdapter1[9];
	/**
	 * Next page number to request for each column; a pull-to-refresh resets it to 1 and a scroll
	 * to the bottom increments it.
	 */
	int[] page = { 1, 1, 1, 1, 1, 1, 1, 1, 1, };
	/**
	 * lastItem holds the last visible row from onScroll and listSize the loaded row count, so the
	 * scroll listener can tell when the bottom has been reached.
	 */
	private int[] lastItem = new int[9];
	private int[] listSize = new int[9];
	/**
	 * True while a list task for that column is running, so a second bottom-of-list scroll doesn't
	 * start an overlapping page load.
	 */
	public boolean[] isTasking = new boolean[9];
	/**
	 * Cleared once a later page comes back empty, which stops further paging; a refresh sets it
	 * true again.
	 */
	private boolean[] lb_working = new boolean[] { true, true, true, true,
			true, true, true, true, true };
	View[] view_newlist = new View[9];
	Handler myhandler = new Handler();
	ArrayList<View> views = new ArrayList<View>();
	My_handler_pic my_handler_pci = new My_handler_pic();
	My_handler_list my_handler_list = new My_handler_list();
	long ll_time = 0;
	Handler myhandler_ini = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab_home);
		ini_view();
	}

	public void ini_view() {

		// Radius 0 gives square-cornered images; options_circle below uses radius 100 for rounded
		// ones, and both cache in memory and on disc.
		ShareVar.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.unloading1)
				.showImageForEmptyUri(R.drawable.unloading1)
				.showImageOnFail(R.drawable.unloading1).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		ShareVar.options_circle = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.unloading1)
				.showImageForEmptyUri(R.drawable.unloading1)
				.showImageOnFail(R.drawable.unloading1).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		title_group = (LinearLayout) findViewById(R.id.title_scrollLayout);

		ll_time = System.currentTimeMillis();
	
		if (progress == null)
			progress = (ProgressBar) findViewById(R.id.progressbar);
		progress.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("防范支招");
		final TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mTabPager = (Cust_ViewPage) findViewById(R.id.cust_viewpage);
		LayoutInflater mLi = LayoutInflater.from(this);
		views.clear();
		// Only column 0 is built here, although the arrays hold nine.
		for (int i = 0; i < 1; i++) {
			view_newlist[i] = mLi.inflate(R.layout.news_list, null);
			views.add(view_newlist[i]);
		}
		// A limit of 9 keeps every page attached, which matters because mPagerAdapter.destroyItem
		// never removes views.
		mTabPager.setOffscreenPageLimit(9);
		mTabPager.setAdapter(new mPagerAdapter());
		for (int i = 0; i < 1; i++) {
			find_view(i);
		}
		init_data();
		mTabPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				try {
					backTitleState();
					// Each title child is expected to be a LinearLayout whose first child is a
					// TextView; if the position has no such child the exception is swallowed and
					// only the swipe flag is updated.
					LinearLayout layout = (LinearLayout) title_group
							.getChildAt(position);
					TextView child_new = (TextView) layout.getChildAt(0);
					child_new.setTextColor(Color.rgb(0x87, 0xb8, 0x57));
					child_new.setBackgroundResource(R.drawable.green_line);
				} catch (Exception e) {
				}
				// is_swif is true on every page except the first.
				ShareVar.is_swif = true;
				if (position == 0) {
					ShareVar.is_swif = false;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// items read meanwhile show grey
		for (NewsAdapter1 a : adapter) {
			if (a != null) {
				a.notifyDataSetChanged();
			}
		}
	}

	// 设置栏目视图
	private void find_view(final int i) {
		// Adds an empty bitmap slot and empty lists for this column so that the set(i, …) calls in
		// the loaders find index i present.
		Bitmap[] b = null;
		ShareVar.bitmaps1.add(b);
		datalist_shouye_list.add(new ArrayList<News>());
		datalist_shouye_pic.add(new ArrayList<News>());
		mylist[i] = (MyListView) view_newlist[i].findViewById(R.id.mylist);
		adapter[i] = new NewsAdapter1(progress, this, 1, i);
		mylist[i].setAdapter(adapter[i]);
		mylist[i]
				.setonRefreshListener(new MyListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						page[i] = 1;
						Get_Data_pic(i);
						Get_Data_list(i);
						lb_working[i] = true;
					}
				});
		// This second registration replaces the listener set just above, so a refresh reloads the
		// list through the AsyncTask path.
		mylist[i].setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page[i] = 1;
				Get_Data_pic(i);
				// the list the adapter reads changes on the UI thread
				new Get_shouyedata_list(i).execute();
				lb_working[i] = true;
			}
		});
		mylist[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(FangFanZhiZhao.this,
						IndexDetails.class);
				// The clicked position is offset by 2 before indexing the data, so a click at
				// position 2 opens item 0.
				intent.putExtra("newsId", datalist_shouye_list.get(i).get(position-2).getNewsId());
				intent.putExtra("newsType", datalist_shouye_list.get(i).get(position-2).getNewsType());
				startActivity(intent);

			}
		});
		mylist[i].setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when the last visible row is listSize + 1, one row past the loaded
				// data.
				if (lastItem[i] == listSize[i] + 1) {
					// A full last page suggests more data: if PerPageCount were 10, 20 loaded rows
					// request page 3, while 15 rows mean a short final page and no further load.
					if (listSize[i] % ShareVar.PerPageCount == 0) {
						if (!isTasking[i]) {
							if (lb_working[i]) {
								page[i]++;
								new Get_shouyedata_list(i).execute();
								Log.i("qlwb", "开始翻页加载数据，这里是" + i + " "
										+ lastItem[i] + "页" + page[i]);
							}
						}

					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Passes the first visible row to MyListView.
				mylist[i].firstItemIndex = firstVisibleItem;
				lastItem[i] = view.getLastVisiblePosition();
			}
		});

	}

	private void init_data() {
		for (int i = 0; i < viewpager_pic.length - 1; i++) {
			viewpager_pic[i] = null;
		}
		progress.setVisibility(View.VISIBLE);
		for (int i = 0; i < 1; i++) {
			new Get_shouyedata_pic(i).execute();
			new Get_shouyedata_list(i).execute();
		}
		Log.i("qlwb", "加载完成，耗时" + (System.currentTimeMillis() - ll_time));
	}

	private void Get_Data_pic(final int i) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// Requests the picture items (first argument 3, page 1), then sizes the
					// column's bitmap array to match before filling it.
					datalist_shouye_pic.set(i,
							Request.Get_shouyedata(3, 1, 1, "123"));
					// Bitmaps are loaded one by one with loadImageSync on this background thread;
					// a failed load leaves that slot as the loader returns it.
					ShareVar.bitmaps1.set(i,
							new Bitmap[datalist_shouye_pic.get(i).size()]);
					for (int j = 0; j < datalist_shouye_pic.get(i).size(); j++) {
						News news = datalist_shouye_pic.get(i).get(j);
						ShareVar.bitmaps1.get(i)[j] = ImageLoader.getInstance()
								.loadImageSync(news.getPicurl());
					}
					my_handler_pci.sendEmptyMessage(i);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	// 获取图片资源
	public Bitmap getBitmap(String imageUrl) {
		Bitmap bitmap = null;
		try {
			// 构成图片URL
			URL url = new URL(imageUrl);
			// 打开链接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置请求方式
			conn.setRequestMethod("GET");
			// 设置连接超时时间
			conn.setConnectTimeout(5 * 1000);
			// 获取InputStram
			conn.setDoInput(true);
			InputStream is = conn.getInputStream();
			// 读取InputStram
			bitmap = BitmapFactory.decodeStream(is);
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Loads the current page on a plain thread and reports completion through my_handler_list with
	 * the column index as the message code.
	 */
	private void Get_Data_list(final int i) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				ArrayList<News> data = new ArrayList<News>();
				try {
					// If the request throws, data stays the empty list created above, so a failed
					// page 1 clears the column and a failed later page stops paging.
					data = Request.Get_shouyedata(4, page[i], 1, "123");
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (data != null && data.size() > 0) {
					if (page[i] == 1)
						datalist_shouye_list.get(i).clear();
					datalist_shouye_list.get(i).addAll(data);
				} else if (page[i] == 1 && data.size() == 0) {
					datalist_shouye_list.get(i).clear();
				} else
					lb_working[i] = false;
				my_handler_list.sendEmptyMessage(i);
			}
		}.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 rebuilds the whole view; code 3 posts message 1 to myhandler_ini, whose
		// handleMessage only defers to Handler.
		switch (requestCode) {
		case 1:
			ini_view();
			break;
		case 3:
			new Thread() {
				@Override
				public void run() {
					super.run();
					myhandler_ini.sendEmptyMessage(1);
				}

			}.start();
			break;
		}
	}

	// 其他栏目list异步加载
	private class Get_shouyedata_list extends
			AsyncTask<Void, Void, ArrayList<News>> {
		/**
		 * Column index this task loads; it selects entries in page, mylist, adapter and the static
		 * lists.
		 */
		int i = 0;

		public Get_shouyedata_list(int i) {
			this.i = i;
		}

		@Override
		protected ArrayList<News> doInBackground(Void... arg0) {
			ArrayList<News> data = null; // 取不到时为null，和空页区分开
			try {
				data = Request.Get_shouyedata(4, page[i], 1, "123");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(ArrayList<News> data) {
			super.onPostExecute(data);
			// A non-empty result replaces the rows on page 1 and appends to them on later pages.
			if (data != null && data.size() > 0) {
				Log.i("qlwb", "这里出来了" + page[i]);
				if (page[i] == 1)
					datalist_shouye_list.get(i).clear();
				datalist_shouye_list.get(i).addAll(data);
			} else if (data == null) {
				// 加载失败：已有的行留着，下次滑到底再取这一页
				if (page[i] > 1)
					page[i]--;
				// The row count is left as it was, so a page-3 failure with page reset to 2
				// retries page 3 on the next scroll to the bottom.
				Toast.makeText(FangFanZhiZhao.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			} else if (page[i] == 1 && data.size() == 0) {
				datalist_shouye_list.get(i).clear();
			} else
				lb_working[i] = false;
			// These steps run for every outcome, so the refresh header is closed and isTasking
			// cleared even after a failure.
			mylist[i].onRefreshComplete();
			// listSize must follow the data so the scroll check of listSize + 1 and the page-size
			// test stay correct.
			listSize[i] = datalist_shouye_list.get(i).size();
			isTasking[i] = false;
			try {
				adapter[i].notifyDataSetChanged();
			} catch (Exception ex) {
			}
			progress.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the request starts, closing the gap in which a scroll
			// could launch a second load.
			isTasking[i] = true;
		}
	}

	// 其他栏目异步加载图片
	private class Get_shouyedata_pic extends AsyncTask<Void, Void, Void> {
		int i = 0;

		public Get_shouyedata_pic(int i) {
			this.i = i;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Same picture load as Get_Data_pic, but run as an AsyncTask, so the adapter is
				// notified both through my_handler_pci and onPostExecute.
				datalist_shouye_pic.set(i,
						Request.Get_shouyedata(3, 1, 1, "123"));
				ShareVar.bitmaps1.set(i,
						new Bitmap[datalist_shouye_pic.get(i).size()]);
				for (int j = 0; j < datalist_shouye_pic.get(i).size(); j++) {
					News news = datalist_shouye_pic.get(i).get(j);
					ShareVar.bitmaps1.get(i)[j] = ImageLoader.getInstance()
							.loadImageSync(news.getPicurl());
				}
				my_handler_pci.sendEmptyMessage(i);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs after every request, including one that threw, so the progress bar is always
			// hidden.
			adapter[i].notifyDataSetChanged();
			progress.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Serves the prebuilt views list; getCount follows views.size(), which is 1 as built in
	 * ini_view.
	 */
	class mPagerAdapter extends PagerAdapter {
		// 管理页面

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Returns the view itself as the page key, which is what isViewFromObject compares by
			// identity.
			View v = views.get(position);
			((ViewPager) container).addView(v);
			return views.get(position);
		}
	}

	// 定制list加载完后的事件处理
	private class My_handler_list extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message code is the column index sent by Get_Data_list.
			int i = msg.what;
			mylist[i].onRefreshComplete();
			listSize[i] = datalist_shouye_list.get(i).size();
			isTasking[i] = false;
			try {
				adapter[i].notifyDataSetChanged();
			} catch (Exception ex) {
			}
			progress.setVisibility(View.GONE);
		}
	}

	// 定制图片请求完毕后的事件处理
	private class My_handler_pic extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message code is the column index sent by the picture loaders.
			int i = msg.what;
			mylist[i].onRefreshComplete();
			adapter[i].notifyDataSetChanged();
			progress.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets every title tab to 16-point black text on white before onPageSelected highlights the
	 * chosen one.
	 */
	private void backTitleState() {
		for (int i = 0; i < title_group.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout) title_group.getChildAt(i);
			TextView child_new = (TextView) layout.getChildAt(0);
			child_new.setTextSize(16);
			child_new.setTextColor(Color.rgb(0, 0, 0));
			child_new.setBackgroundResource(R.color.white);
		}
	}

}
