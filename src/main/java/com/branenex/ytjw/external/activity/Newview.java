/*
 * WebView that logs touches and hands only down and up events to WebView; move and any other
 * action skip WebView's own handling and are reported unhandled.
 */
package com.branenex.ytjw.external.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class Newview extends WebView {
	public Newview (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("ACTION_DOWN");
			return super.onTouchEvent(ev);
		case MotionEvent.ACTION_MOVE:
			System.out.println("ACTION_MOVE");
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("ACTION_UP");
			return super.onTouchEvent(ev);
		}
		return false;
	}
}
