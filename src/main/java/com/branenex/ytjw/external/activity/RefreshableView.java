/*
 * A vertical LinearLayout with a pull-to-refresh header. The constructor inserts a hidden TextView
 * header at index 0, and the ListView declared in XML becomes child 1 and sends its touches here.
 * A downward drag that starts, or arrives, at the top of the list shows the header. Releasing more
 * than 100 pixels below the start sets refreshing and calls the listener on a new thread. All
 * touches are ignored until finishRefreshing clears the flag on the UI thread.
 */
package com.branenex.ytjw.external.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的布局，第一个子控件为ListView；下拉松开后在后台线程调用onRefresh，
 * 刷新结束时调用finishRefreshing
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	private PullToRefreshListener mListener;
	private int mId;
	private TextView header;
	private ListView listView;
	/**
	 * While true, onTouch ignores gestures. Only finishRefreshing sets it back to false, so a
	 * listener that never calls it leaves pulling disabled.
	 */
	private boolean refreshing;
	/**
	 * Raw screen Y at which the current pull began; -1 means no pull is being tracked.
	 */
	private float startY = -1;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 10, 0, 10);
		header.setVisibility(GONE);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 1 because the constructor already put the header at index 0, so the layout's first
		// child is the one cast to ListView here.
		listView = (ListView) getChildAt(1);
		listView.setOnTouchListener(this);
	}

	/** id区分各个列表 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	/**
	 * True when the first row is visible and its top has not scrolled above the list's edge; an
	 * empty list also counts as being at the top.
	 */
	private boolean atTop() {
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press in the middle of the list does not start a pull.
			startY = atTop() ? event.getRawY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Starts tracking at the moment a scroll that began lower in the list reaches the top.
			if (startY < 0 && atTop()) {
				startY = event.getRawY();
			}
			if (startY >= 0 && event.getRawY() - startY > 0) {
				header.setVisibility(VISIBLE);
				// The hint changes past 100 pixels. For example, a start at Y 300 and a finger at
				// 450 gives 150, so the release hint shows.
				header.setText(event.getRawY() - startY > 100 ? "释放立即刷新" : "下拉可以刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && event.getRawY() - startY > 100 && mListener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				// onRefresh runs off the UI thread, so the listener must not touch views directly
				// and should end with finishRefreshing.
				new Thread() {
					public void run() {
						mListener.onRefresh();
					}
				}.start();
			} else {
				header.setVisibility(GONE);
			}
			startY = -1;
			break;
		}
		// Always returns false, so the ListView still gets every event and scrolls normally.
		return false;
	}

	/** 刷新结束，可在任何线程调用 */
	public void finishRefreshing() {
		// Posted so that the flag and the header are changed on the UI thread, whichever thread
		// calls this.
		post(new Runnable() {
			public void run() {
				refreshing = false;
				header.setVisibility(GONE);
			}
		});
	}
}
