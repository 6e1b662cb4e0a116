/*
 * Abstract base for paged list screens. A subclass supplies GetInfo, which runs a GetData task for
 * the current page; this class merges the results into datalist and decides when to fetch the next
 * page. Pull-to-refresh resets page to 1, and scrolling to the last loaded row requests page+1.
 * isTasking, lb_working and listSize are shared between the task callbacks and the scroll listener
 * so that requests neither overlap nor continue past the end.
 */
package com.branenex.ytjw.external.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 有listview的界面父类
 * 
 * 
 */
public abstract class ParentActivity_Listview extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
	/** 列表控件 */
	public MyListView		list;
	/** 数据集合 */
	public List<Object>		datalist	= new ArrayList<Object>();
	/** 页数 */
	public int				page		= 1;
	/** 是否正在加载 */
	public boolean			isTasking	= false;
	/** 等待条 */
	private ProgressDialog	processDialog;

	private int				lastItem;
	ProgressBar				progress;

	private int				listSize;
	/**
	 * Set false once a later page comes back empty, which stops further paging until a refresh
	 * sets it true again.
	 */
	private boolean			lb_working	= true;
	public Context			this_suffer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		// The subclass must assign list before calling super.onCreate, since it is used right
		// here.
		list.setOnScrollListener(this);

		list.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				lb_working = true;
				GetInfo();
			}
		});

	}

	/**
	 * 获取数据方法
	 */
	public abstract void GetInfo();

	/**
	 * 重写获取数据类
	 */
	public abstract class GetData extends AsyncTask<String, Void, ArrayList<Object>> {

		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			super.onPostExecute(result);
			if (null != result && result.size() > 0) {
				if (page == 1) {
					datalist.clear();
				}
				datalist.addAll(result);
				list.onRefreshComplete();
			} else {
				// An empty first page clears the old rows and shows a toast; an empty later page
				// only stops paging and leaves the existing rows.
				if (page == 1 && (null == result || result.size() == 0)) {
					datalist.clear();
					list.onRefreshComplete();
					Toast.makeText(this_suffer, "暂无数据", Toast.LENGTH_SHORT).show();
				} else {
					lb_working = false;
				}
			}
			listSize = datalist.size();

			isTasking = false;
			waitClose();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWait("数据加载中，请稍后...");
			isTasking = true;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(ShareVar.tag);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ShareVar.tag);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		list.firstItemIndex = firstVisibleItem;
		lastItem = view.getLastVisiblePosition();
		Log.i("msg", "visibleItemCount:" + visibleItemCount + "totalItemCount:" + totalItemCount);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when the last visible position equals the loaded count and that count is
		// a whole multiple of the page size. For example, with a size of 10, 20 rows request page
		// 3, while 25 rows mean a short final page and no request.
		if (lastItem == listSize && (listSize % (ShareVar.PerPageCount) == 0) && !isTasking && lb_working) {
			page++;
			GetInfo();
		}
	}

	/**
	 * 显示等待框
	 * 
	 * @param message
	 *            等待框显示的消息
	 */
	public void showWait(final String message) {

		this.runOnUiThread(new Runnable() {
			// 显示等待框
			public void run() {
				processDialog = new ProgressDialog(ParentActivity_Listview.this);
				processDialog.setMessage(message);
				processDialog.setIndeterminate(true);
				// Cancelling only hides the dialog; isTasking stays true until onPostExecute, so
				// no further page load starts in the meantime.
				processDialog.setCancelable(true);
				processDialog.show();
			}
		});
	}

	/**
	 * 关闭等待框
	 */
	public void waitClose() {

		this.runOnUiThread(new Runnable() {
			// 关闭等待框
			public void run() {
				if (null != processDialog && processDialog.isShowing()) {
					processDialog.dismiss();
				}
			}
		});

	}

}
