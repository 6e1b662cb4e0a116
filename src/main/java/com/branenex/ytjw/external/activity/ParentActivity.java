/*
 * Base activity that gives subclasses a shared title bar and a blocking wait dialog. On create it
 * looks up the title, left back button and right button views, and makes the back button finish
 * the activity. On resume and pause it reports page start/end and session resume/pause to Umeng
 * analytics under ShareVar.tag. showWait and waitClose do their dialog work on the UI thread, so
 * background code can call them.
 */
package com.branenex.ytjw.external.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ShareVar;
import com.umeng.analytics.MobclickAgent;

/**
 * 父类，继承该类可以获得等待条功能
 * 
 * 
 */
public class ParentActivity extends ActivitySupport {
	/** 进度条对话框 */
	private ProgressDialog	processDialog;
	/** 该界面对象 */
	Activity				this_activity;
	/** 界面标题 */
	TextView				title;
	/** 左上角返回按钮 */
	ImageView				btn_left;
	/** 右上角其他按钮 */
	TextView				btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception in the view lookup or listener setup is swallowed, so a layout lacking
		// these ids still opens, just without the title bar behaviour.
		try {
			this.title = (TextView)this.findViewById(R.id.title);
			this.btn_left = (ImageView)this.findViewById(R.id.btn_left);
			this.btn_right = (TextView)this.findViewById(R.id.btn_right);

			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					this_activity.finish();
				}
			});

		} catch (Exception e) {
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(ShareVar.tag);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ShareVar.tag);
		MobclickAgent.onPause(this);
	}

	/**
	 * 显示等待框
	 * 
	 * @param message
	 *            等待框显示的消息
	 */
	public void showWait(final String message) {

		this.runOnUiThread(new Runnable() {
			// 显示等待框
			public void run() {
				processDialog = new ProgressDialog(ParentActivity.this);
				processDialog.setMessage(message);
				processDialog.setIndeterminate(true);
				// The dialog cannot be cancelled by the user; it stays until waitClose dismisses
				// it.
				processDialog.setCancelable(false);
				processDialog.show();
			}
		});
	}

	/**
	 * 关闭等待框
	 */
	public void waitClose() {

		this.runOnUiThread(new Runnable() {
			// 关闭等待框
			@Override
			public void run() {
				if (null != processDialog && processDialog.isShowing()) {
					processDialog.dismiss();
				}
			}
		});

	}

}
