/*
 * Shows the home news screen: a header with a menu toggle and an avatar button, and a pager of
 * news columns. Each column is a pull-to-refresh list fed from Request.Get_shouyedata. ini_view
 * builds the header and the page views, find_view wires one column's list, adapter and state, and
 * init_data then starts the picture load and the list load. Per-column state sits in parallel
 * arrays and static lists indexed by column number. Background loads report back either by posting
 * that index to a handler or through AsyncTask callbacks. The scroll listener drives paging by
 * bumping page[i] and starting another list task.
 */
package com.branenex.ytjw.external.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.adapter.NewsAdapter;
import com.branenex.ytjw.external.config.ImageTools;
import com.branenex.ytjw.external.config.Request;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.model.News;
import com.branenex.ytjw.external.view.Cust_ViewPage;
import com.branenex.ytjw.external.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class NewsList_head_fragment extends ParentFragment {

	public static TextView txt_ly_count;

	public static ImageView iconbtn;//右边的头像
	public static TextView btn_right;
	int title_old = 0;
	String[] lanmu_names;// 栏目名称
	private HorizontalScrollView scrollView;
	private LinearLayout title_group;
	// Per-column slots: index i of mylist, adapter, lastItem, listSize, isTasking, lb_working,
	// page and view_newlist all describe column i, and only index 0 is filled here.
	MyListView[] mylist = new MyListView[9];
	NewsAdapter[] adapter = new NewsAdapter[9];
	// Last visible list position, updated on every scroll and compared with listSize to decide
	// when to fetch the next page.
	private int[] lastItem = new int[9];
	// Row count of the column after the last applied load; the paging check fires only when it is
	// a whole multiple of ShareVar.PerPageCount.
	private int[] listSize = new int[9];
	// Set before a list task runs and cleared when its result is applied, so the scroll listener
	// does not start a second page load meanwhile.
	public boolean[] isTasking = new boolean[9];// 是否启动异步任务
	// Cleared when a later page comes back empty, which stops paging for that column until a
	// refresh sets it again.
	private boolean[] lb_working = { true, true, true, true, true, true, true,
			true, true };
	View[] view_newlist = new View[9];
	ArrayList<View> views = new ArrayList<View>();

	Handler myhandler = new Handler();
	My_handler_pic my_handler_pci = new My_handler_pic();
	My_handler_list my_handler_list = new My_handler_list();
	long ll_time = 0l;// 测试用的

	public static Cust_ViewPage[] viewpager_pic = new Cust_ViewPage[9];// 顶部图片

	public static int pic_position = 0;
	// Outer index is the column; find_view appends an inner list, and list loads clear or extend
	// that inner list in place.
	public static ArrayList<ArrayList<News>> datalist_shouye_list = new ArrayList<ArrayList<News>>();
	// Picture items per column; each picture load replaces the inner list wholesale with set.
	public static ArrayList<ArrayList<News>> datalist_shouye_pic = new ArrayList<ArrayList<News>>();
	// Next page to request per column, starting at 1; a refresh resets it to 1 and a failed
	// AsyncTask load steps it back.
	int[] page = { 1, 1, 1, 1, 1, 1, 1, 1, 1 };

	public static DisplayImageOptions options;// 异步加载图片

	public ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new ImageTools.AnimateFirstDisplayListener();
	Context this_context;
	private Cust_ViewPage mTabPager;
	ImageView btn_lanmu;// 栏目选择按钮

	ImageView image_qiehuan; // 切换资源条目按钮

	private ArrayList<Fragment> fragmentlist = new ArrayList<Fragment>();

	private ImageView btn_addlanmu;

	ProgressBar progress;

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the default drawable when logged out or when the user has no icon name. Otherwise
		// it loads the named file from the temple folder on external storage, drawn with
		// options_circle.
		if (ShareVar.islogin) {
			if (ShareVar.user.getIcon() == null
					|| ShareVar.user.getIcon().equals("")) {
				System.out.println("nim");
				iconbtn = (ImageView) getView().findViewById(R.id.btn_icon);
				iconbtn.setImageResource(R.drawable.master);
				iconbtn.setVisibility(View.VISIBLE);
			} else {
				System.out.println("woca");
				// 获取的是本地的绝对地址
				String savePath = Environment.getExternalStorageDirectory()
						+ "/temple/";
				{
					iconbtn = (ImageView) getView().findViewById(R.id.btn_icon);

					imageLoader.displayImage("file://" + savePath
							+ ShareVar.user.getIcon(), iconbtn,
							ShareVar.options_circle, animateFirstListener);
				}
			}
		} else {
			iconbtn = (ImageView) getView().findViewById(R.id.btn_icon);
			iconbtn.setImageResource(R.drawable.master);
			iconbtn.setVisibility(View.VISIBLE);
		}
		// items read meanwhile show grey
		for (NewsAdapter a : adapter) {
			if (a != null) {
				a.notifyDataSetChanged();
			}
		}
	}

	// Receives the message posted for request code 3 in onActivityResult; handleMessage only
	// defers to the base Handler.
	Handler myhandler_ini = new Handler() {

		// 收到新的handler执行地方
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void ini_view() {
		super.ini_view();
		// Rebuilt on every ini_view call. The placeholder is shown while loading, for an empty URI
		// and on failure, and corners are rounded with radius 100.
		ShareVar.options_circle = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.unloading1)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.unloading1)
				// resource or drawable
				.showImageOnFail(R.drawable.unloading1)
				// resource or drawable
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		title_group = (LinearLayout) getView().findViewById(
				R.id.title_scrollLayout);
		ll_time = System.currentTimeMillis();
		if (progress == null) {
			progress = (ProgressBar) getView().findViewById(R.id.progressbar);
		}
		progress.setVisibility(View.VISIBLE);

		((TextView) getView().findViewById(R.id.title)).setText("示例单位");

		TextView btn_left = (TextView) getView().findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (MainActivity.viewActionsContentView.isActionsShown()) {
					MainActivity.viewActionsContentView.showContent();
				} else {
					MainActivity.viewActionsContentView.showActions();
				}
			}
		});
		btn_right = (TextView) getView().findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.master);
		btn_right.setVisibility(View.GONE);
		// 右侧头像
		iconbtn = (ImageView) getView().findViewById(R.id.btn_icon);
		iconbtn.setVisibility(View.VISIBLE);
		if (ShareVar.islogin) {
			{

				imageLoader.displayImage("file:///mnt/sdcard/temple/"
						+ ShareVar.user.getIcon(), iconbtn,
						ShareVar.options_circle, animateFirstListener);
			}
		} else {
			iconbtn.setImageResource(R.drawable.master);
		}
		// Opens Gerenshezhi when logged in and Login otherwise; the login state is read at tap
		// time, not when the listener is set.
		iconbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ShareVar.islogin) {
					Intent intent = new Intent(getActivity(), Gerenshezhi.class);
					startActivity(intent);
				} else {// 如果没有登录
					Intent intent = new Intent(getActivity(), Login.class);
					startActivity(intent);
				}
			}
		});

		mTabPager = (Cust_ViewPage) getView().findViewById(R.id.cust_viewpage);

		LayoutInflater mLi = LayoutInflater.from(getActivity());
		// Clearing first means a second ini_view call, as onActivityResult makes for request code
		// 1, does not stack duplicate pages.
		views.clear();
		lanmu_names = "警务快讯,今日工作,工作督办".split(",");
		// Only column 0 gets a page, though lanmu_names holds three titles and the arrays nine
		// slots.
		for (int i = 0; i < 1; i++) {
			view_newlist[i] = mLi.inflate(R.layout.news_list, null);
			views.add(view_newlist[i]);

		}
		mTabPager.setOffscreenPageLimit(9);
		mTabPager.setAdapter(new mPagerAdapter());
		// find_view must run before init_data: it adds the slots in the shared lists that the
		// loads later fill with set(i, ...), and set on a missing index throws.
		for (int i = 0; i < 1; i++) {
			find_view(i);
		}
		init_data();
		mTabPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Resets every tab, then highlights the selected one in green. getChildAt returns null
			// past the last tab, and the catch absorbs that exception so is_swif is still updated.
			public void onPageSelected(int position) {
				try {
					backTitleState();
					TextView child_new = (TextView) ((LinearLayout) title_group
							.getChildAt(position)).getChildAt(0);
					child_new.setTextColor(Color.rgb(135, 184, 87));
					child_new.setBackgroundResource(R.drawable.green_line);
				} catch (Exception e) {
				}
				ShareVar.is_swif = true;
				if (position == 0) {
					ShareVar.is_swif = false;
				}
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	private void init_data() {
		// Clears slots 0 through 7 of the static top-picture pagers; the bound stops one short of
		// the array length, so slot 8 keeps its value.
		for (int i = 0; i < viewpager_pic.length - 1; i++) {
			viewpager_pic[i] = null;
		}
		progress.setVisibility(View.VISIBLE);
		// For column 0, starts both the picture load and the list load; each hides the progress
		// bar when its result arrives.
		for (int i = 0; i < 1; i++) {
			new Get_shouyedata_pic(i).execute();
			new Get_shouyedata_list(i).execute();
		}
 		Log.i("qlwb", "加载完成，耗时"
				+ (System.currentTimeMillis() - ll_time));
	}

	// Wires column i2: it reserves the shared slots, builds the adapter, and sets the refresh,
	// item-click and scroll listeners. Each call appends to the shared lists, so slot i matches
	// column i only when calls run in order from 0.
	private void find_view(int i2) {
		final int i = i2;// i为当前listview的下标
		// A null bitmap array reserves the column's slot in ShareVar.bitmaps until a picture load
		// sets an array sized to the picture items.
		Bitmap[] b = null;
		ShareVar.bitmaps.add(b);
		datalist_shouye_list.add(new ArrayList<News>());
		datalist_shouye_pic.add(new ArrayList<News>());

		this.mylist[i2] = (MyListView) this.view_newlist[i2]
				.findViewById(R.id.mylist);// 初始化ListView

		// 设置适配器
 
		adapter[i] = new NewsAdapter(this.progress,getActivity(), 1, i);
		mylist[i].setAdapter(adapter[i]);

		mylist[i].setonRefreshListener(new MyListView.OnRefreshListener(){


			@Override
			public void onRefresh() {
				// Refresh restarts paging from page 1 and re-enables it, so the list load replaces
				// the rows rather than appending.
				page[i]=1;
				Get_Data_pic(i);
				Get_Data_list(i);
				lb_working[i] = true;
			}

			
		});

		// 刷新事件
		mylist[i2].setonRefreshListener(new MyListView.OnRefreshListener() {

			public void onRefresh() {
				page[i] = 1;
				Get_Data_pic(i);
				// the list the adapter reads changes on the UI thread
				new Get_shouyedata_list(i).execute();
				lb_working[i] = true;
			}
		});
		// 条目点击事件
		mylist[i2].setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position counts two rows before the first news item, so position 2 opens item 0 of
			// the column's list.
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				datalist_shouye_list.get(i).get(position - 2).getDetailid();
				Intent intent = new Intent(getActivity(), IndexDetails.class);
				intent.putExtra("newsId", datalist_shouye_list.get(i)
						.get(position - 2).getNewsId());
				intent.putExtra("newsType", datalist_shouye_list.get(i)
						.get(position - 2).getNewsType());

				startActivity(intent);
			}
		});

		// 条目移动结束，就加载数据-----------------------------------------------
		mylist[i2].setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				/**
				 * lastItem 最后一条可见位置 listSize 已加载条数
				 * 当最后一条 == 已加载条数+1的时候，执行翻页函数(因为listView含有一个header）
				 **/
				if (lastItem[i] == listSize[i] + 1
						&& listSize[i] % ShareVar.PerPageCount == 0
						&& !isTasking[i] && lb_working[i]) {
					// Example: with a PerPageCount of 10 and two pages loaded, listSize is 20, so
					// last visible position 21 requests page 3. A short page of 7 gives 27, and 27
					// % 10 != 0 stops paging.
					page[i]++;
		 
					// onPreExecute sets isTasking on the UI thread when execute is called, so
					// scroll events arriving before the result skip this branch.
					new Get_shouyedata_list(i).execute();
 
					Log.i("qlwb", "开始翻页加载数据，这里是" + i + " " + lastItem[i] + "页"
							+ page[i]);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mylist[i].firstItemIndex = firstVisibleItem;
				lastItem[i] = view.getLastVisiblePosition();

			}
		});
	}

	// Loads the column's picture items on a plain thread and decodes every picture synchronously,
	// then posts the column index to my_handler_pci. On a URL, IO or JSON failure nothing is
	// posted, so the handler does not run for that attempt.
	private void Get_Data_pic(final int i) {
		new Thread() {
			public void run() {
				super.run();
				try {

					datalist_shouye_pic.set(i, Request.Get_shouyedata(1, 1, 1,
							"123"));
					// Sizing the array to the fresh picture list keeps bitmap q aligned with item
					// q.
					ShareVar.bitmaps.set(i,
							new Bitmap[datalist_shouye_pic.get(i).size()]);
					for (int q = 0; q < datalist_shouye_pic.get(i).size(); q++) {
						News news = datalist_shouye_pic.get(i).get(q);
						ShareVar.bitmaps
								.get(i)[q] = ImageLoader.getInstance()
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
			};
		}.start();
	}

	// Fetches with a GET and a 5 second connect timeout, then decodes. It returns null when any
	// exception is logged or when decodeStream cannot decode the stream.
	public Bitmap getBitmap(String imageUrl) {
		Bitmap bitmap = null;
		try {

			URL url = new URL(imageUrl);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");

			conn.setConnectTimeout(5000);

			conn.setDoInput(true);
			InputStream is = conn.getInputStream();

			bitmap = BitmapFactory.decodeStream(is);
			is.close();

		} catch (Exception e) {
			Log.i("error", e.getStackTrace().toString());
		}
		return bitmap;
	}

	// Thread-based list load: fetches page[i], merges into the column's list, then posts the
	// column index to my_handler_list. A failed fetch leaves data as the initial empty list, so it
	// is treated as an empty page: page 1 clears the column and a later page stops paging.
	private void Get_Data_list(final int i) {
		new Thread() {
			public void run() {
				super.run();
				ArrayList<News> data = new ArrayList<News>();
				try {
					data = Request.Get_shouyedata(2, page[i], 1, "123");

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (data != null && data.size() > 0) {
					// Page 1 replaces the rows and later pages append; for example, page 1 with 10
					// items gives 10 rows, and page 2 with 10 more gives 20.
					if (page[i] == 1) {
						datalist_shouye_list.get(i).clear();
					}
					datalist_shouye_list.get(i).addAll(data);
				} else if (page[i] == 1 && data.size() == 0) {
					datalist_shouye_list.get(i).clear();
				} else {
					lb_working[i] = false;
				}
				my_handler_list.sendEmptyMessage(i);
			}
		}.start();
	}

	/**
	 * onActivityResult的使用
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 rebuilds the whole view through ini_view; code 3 posts message 1 to
		// myhandler_ini from a new thread.
		switch (requestCode) {
		case 1:
			ini_view();
			break;
		case 3:
			new Thread() {
				public void run() {
					super.run();
					myhandler_ini.sendEmptyMessage(1);
				}
			}.start();
			break;
		}
	}

	// Applies a finished thread-based picture load for column msg.what. Built with the fragment,
	// it runs on the looper of the thread that constructed the fragment.
	private class My_handler_pic extends Handler {
		// 收到新的handler执行地方
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final int i = msg.what;
			mylist[i].onRefreshComplete();
			// Moves the column's slider and NewsAdapter's shared picture position back to the first item, so a new picture
			// set is shown from its start.
			adapter[i].gallery1.setCurrentItem(0);
			NewsAdapter.currentItem = 0;
			NewsAdapter.showitem = 0;
			adapter[i].notifyDataSetChanged();

			progress.setVisibility(View.GONE);
		}
	}

	// Applies a finished thread-based list load for column msg.what: it ends the refresh, records
	// the new row count and clears isTasking.
	private class My_handler_list extends Handler {
		// 收到新的handler执行地方
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final int i = msg.what;
			mylist[i].onRefreshComplete();
			adapter[i].gallery1.setCurrentItem(0);
			// The scroll listener compares this count with the last visible position, so it must
			// be refreshed before the next page check.
			listSize[i] = datalist_shouye_list.get(i).size();
			isTasking[i] = false;
			try {
				adapter[i].notifyDataSetChanged();
			} catch (Exception e) {
			}

			progress.setVisibility(View.GONE);
		}
	}

 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_tab_home, container, false);
	}

	// Appends a tab for title to title_group, where weight 1 lets tabs share the row width.
	// Tapping tab 2 only shows a toast, while any other tab switches the pager to its index.
	private void addViewToScrollTitle(String title, final int index) {
		LinearLayout ll = new LinearLayout(getActivity());
		TextView text = new TextView(getActivity());
		text.setTextColor(R.color.title_color);
		text.setTextSize(16);

		text.setText(title);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 10;
		lp.bottomMargin = 10;
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;

		ll.setLayoutParams(lp);
		ll.addView(text);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (index == 2) {
					ShareVar.show_Toast(" 打开工作督办");
				} else {
					mTabPager.setCurrentItem(index);// 切换当前显示的页卡
				}
			}

		});
		title_group.addView(ll);
	}

	// Resets every tab to 16sp black text on white. Each child of title_group must be a
	// LinearLayout whose first child is a TextView, or the casts throw.
	private void backTitleState() {
		for (int i = 0; i < title_group.getChildCount(); i++) {
			TextView child = (TextView) ((LinearLayout) title_group
					.getChildAt(i)).getChildAt(0);

			child.setTextSize(16);
			child.setTextColor(Color.rgb(0, 0, 0));
			child.setBackgroundResource(R.color.white);
		}
	}

	// Serves the prebuilt views list as pages. Each page object is the view itself, so
	// isViewFromObject is an identity check. instantiateItem adds the view to the pager on every
	// call, and destroyItem leaves it attached.
	class mPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public int getCount() {

			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			View v = views.get(position);
			((ViewPager) container).addView(v);
			return views.get(position);
		}

	}

	/**
	 * 异步加载数据
	 */
	private class Get_shouyedata_list extends
			AsyncTask<Void, Void, ArrayList<News>> {
		/**
		 * Column index this task loads, also used to index page, isTasking, adapter and the shared
		 * lists.
		 */
		int i = 0;

		public Get_shouyedata_list(int i) {
			this.i = i;
		}

		protected ArrayList<News> doInBackground(Void... arg) {
			ArrayList<News> data = null; // 取不到时为null，和空页区分开
			try {
				// page[i] is read here at run time, so the page number the scroll listener bumped
				// before execute is the one requested.
				data = Request.Get_shouyedata(2, page[i], 1, "123");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}

		@SuppressWarnings("null")
		protected void onPostExecute(ArrayList<News> data) {
			super.onPostExecute(data);
			// Same merge rule as Get_Data_list: page 1 replaces, a later page appends, and an
			// empty later page ends paging. A failed load keeps the rows.
			if (data != null && data.size() > 0) {
				Log.i("jwkx", "这里出来了" + page[i]);
				if (page[i] == 1) {
					datalist_shouye_list.get(i).clear();
				}
				datalist_shouye_list.get(i).addAll(data);
			} else if (data == null) {
				// 加载失败：已有的行留着，下次滑到底再取这一页
				if (page[i] > 1) {
					// Example: page 2 fails, page drops to 1 and listSize keeps the old count, so
					// the next scroll to the bottom asks for page 2 again.
					page[i]--;
				}
				Toast.makeText(progress.getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
			} else if (page[i] == 1 && data.size() == 0) {
				datalist_shouye_list.get(i).clear();
			} else {
				lb_working[i] = false;
			}
			// These steps run for every outcome, including failure, so isTasking is cleared and a
			// later scroll can retry.
			mylist[i].onRefreshComplete();
			listSize[i] = datalist_shouye_list.get(i).size();
			isTasking[i] = false;
			try {
				adapter[i].notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progress.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isTasking[i] = true;
		}
	}

	// AsyncTask form of Get_Data_pic: it fetches and decodes in doInBackground, posts to
	// my_handler_pci from there, and refreshes the adapter in onPostExecute. Any exception is
	// logged and swallowed, so onPostExecute still hides the progress bar after a failure.
	private class Get_shouyedata_pic extends AsyncTask<Void, Void, Void> {
		int i = 0;

		public Get_shouyedata_pic(int i) {
			this.i = i;
		}

		protected Void doInBackground(Void... arg) {
			try {
				datalist_shouye_pic.set(this.i, Request.Get_shouyedata(1, 1, 1,
						"123"));
				ShareVar.bitmaps.set(this.i,
						new Bitmap[datalist_shouye_pic.get(i).size()]);
				for (int q = 0; q < datalist_shouye_pic.get(i).size(); q++) {
					News news = datalist_shouye_pic.get(i).get(q);
					ShareVar.bitmaps.get(i)[q] = ImageLoader.getInstance()
							.loadImageSync(news.getPicurl());
				}
				my_handler_pci.sendEmptyMessage(this.i);
			} catch (Exception e) {
				Log.i("error", String.valueOf(e));
			}

			return null;
		}

		protected void onPostExecute(Void data) {
			super.onPostExecute(data);
			adapter[i].notifyDataSetChanged();
			progress.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
