/*
 * A ListView measured to the full height of all its rows, for use inside a ScrollView.
 */
package com.branenex.ytjw.external.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里时展开全部条目的ListView
 */
public class MyListView_fill extends ListView {

	public MyListView_fill(Context context) {
		super(context);
	}

	public MyListView_fill(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30-bit size field holds; with
		// AT_MOST, ListView sums every row's height up to it.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
