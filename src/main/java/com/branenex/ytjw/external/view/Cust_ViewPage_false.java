/*
 * A ViewPager that ignores every touch, so its page changes only through calls such as
 * setCurrentItem.
 */
package com.branenex.ytjw.external.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动的ViewPager，页面只由底部标签切换
 */
public class Cust_ViewPage_false extends ViewPager {

	public Cust_ViewPage_false(Context context) {
		super(context);
	}

	public Cust_ViewPage_false(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both touch methods return false, so a drag is neither taken from child views nor handled
	 * here, and it never turns the page.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
