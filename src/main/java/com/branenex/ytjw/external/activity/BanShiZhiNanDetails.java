/*
 * Shows one guide entry: the extras parentTitle, title and guideContent fill the header, the entry
 * title and the body text, and the left header button closes the screen.
 */
package com.branenex.ytjw.external.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.branenex.ytjw.external.R;

/**
 * 办事指南详情，extras：parentTitle、title、guideContent
 */
public class BanShiZhiNanDetails extends ActivitySupport {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because the framework rejects
		// window features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.banshizhinan_details);
		// If an extra is absent, getStringExtra gives null and that view simply shows no text.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("parentTitle"));
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.txt_content)).setText(intent.getStringExtra("guideContent"));
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
