/*
 * Adds pull-to-refresh to a ListView. A hidden text header sits in a one-pixel row at position 0,
 * and a drag that starts while firstItemIndex is 0 shows the header's hint. A release more than
 * PULL pixels below the start calls the listener and keeps refreshing true until onRefreshComplete
 * hides the header again.
 */
package com.branenex.ytjw.external.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView，头部占一行
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 第一个可见条目，由使用者的滚动监听维护 */
	public int firstItemIndex;
	private OnRefreshListener refreshListener;
	private TextView header;
	private boolean refreshing;
	private float startY = -1;
	/** 下拉超过这个距离松开才刷新 */
	private static final int PULL = 60;

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 10, 0, 10);
		header.setVisibility(GONE);
		LinearLayout row = new LinearLayout(context);
		// 收起时保留1像素，列表在顶部时第一个可见条目才是头部
		row.setMinimumHeight(1);
		row.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added as a non-selectable header, so it stays at position 0 and can't be picked as an
		// item.
		addHeaderView(row, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = firstItemIndex == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that scrolls the list up to the top starts its pull from the point where the
			// top was reached.
			if (startY < 0 && firstItemIndex == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && !refreshing && ev.getY() > startY) {
				header.setVisibility(VISIBLE);
				header.setText(ev.getY() - startY > PULL ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example: down at y 100 and up at 170 is 70 > 60, so a refresh starts; up at 150 is
			// only 50, and the header hides.
			if (startY >= 0 && !refreshing && firstItemIndex == 0
					&& ev.getY() - startY > PULL && refreshListener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				refreshListener.onRefresh();
			} else if (!refreshing) {
				header.setVisibility(GONE);
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
