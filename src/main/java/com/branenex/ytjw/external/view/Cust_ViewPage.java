/*
 * A ViewPager that records where each touch goes down and comes up and, on release, checks the
 * gesture against thresholds derived from the screen size stored in ShareVar. On every event it
 * also tells its parent not to intercept touches, so the pager keeps the gesture even inside a
 * scrolling container.
 */
package com.branenex.ytjw.external.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.branenex.ytjw.external.config.ShareVar;

/**
 * 记录滑动距离的ViewPager
 */
public class Cust_ViewPage extends ViewPager {

	public Cust_ViewPage(Context context) {
		super(context);
		
	}

	public Cust_ViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The ACTION_DOWN coordinates are held here until the matching ACTION_UP arrives.
	 */
	float start_x, end_x, start_y, end_y;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start_x = ev.getX();
			start_y = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			
			end_x = ev.getX();
			end_y = ev.getY();
			Log.i("qlwb", ShareVar.is_swif+"   x"+(start_x-end_x)+"y"+(start_y-end_y));
			jump(start_x-end_x,start_y-end_y);
			break;
		default:
			break;
		}
		// This runs for every event, so the parent never takes over a gesture that began on the
		// pager.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * The deltas are start minus end. With screenWidth 1080 and screenHeight 1920, the thresholds
	 * are 270 and 64, so result_x -300 with |result_y| 40 takes the second branch (the finger
	 * moved right).
	 */
	private void jump(float result_x, float result_y) {
		//横向移动
		int li_temp = ShareVar.screenWidth/4;
		int li_y=ShareVar.screenHeight/30;
		Log.i("qlwb", result_y+"  result_x："+result_x+"li_y:"+li_y);
		if(Math.abs(result_y)<li_y){//纵向偏移小于屏幕高度的1/30
			if (result_x > li_temp) {
			} else if(result_x < -li_temp){
				if(ShareVar.is_swif){
					int currentPage = ShareVar.currentPage;
				}
			}
		}
	}
}
