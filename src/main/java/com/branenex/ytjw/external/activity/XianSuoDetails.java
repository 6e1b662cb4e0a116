/*
 * Shows a static details screen whose title bar comes from its own layout: the system title is
 * removed, the heading text is set, the left button starts MainActivity and closes this screen,
 * and the right button only closes it, returning to the activity beneath.
 */
package com.branenex.ytjw.external.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.branenex.ytjw.external.R;

/**
 * 
 * ClassName 线索征集
 */
public class XianSuoDetails extends ActivitySupport {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiansuo_details);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("线索征集");
		
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setBackgroundResource(R.drawable.index);
		btn_left.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XianSuoDetails.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		TextView rightButton = (TextView) findViewById(R.id.btn_right);
		rightButton.setBackgroundResource(R.drawable.fanhuianniu_l);
		rightButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
