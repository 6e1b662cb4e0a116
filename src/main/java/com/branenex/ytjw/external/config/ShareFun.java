/*
 * Sizes a ListView to its full content height, so that a list inside a scrolling parent shows
 * every row and does not scroll on its own.
 */
package com.branenex.ytjw.external.config;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 公用界面方法
 */
public class ShareFun {

	/** 按条目高度之和设置ListView的高度，使其在ScrollView中完整显示 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing a null convertView makes the adapter build a new row for each position just
			// to measure it.
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) means UNSPECIFIED in both directions, so each row reports its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
