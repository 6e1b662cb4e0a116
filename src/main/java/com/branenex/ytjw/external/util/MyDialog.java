/*
 * A plain dialog whose only content is a spinning ProgressBar made in onCreate, styled by the
 * theme resource given to the constructor.
 */
package com.branenex.ytjw.external.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(getContext()));
	}
}
