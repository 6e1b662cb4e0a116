/*
 * Base activity: during onCreate each instance casts the application to AppData, keeps it in
 * appApplication and hands itself to addActivity.
 */
package com.branenex.ytjw.external.activity;

import android.app.Activity;
import android.os.Bundle;

public class ActivitySupport extends Activity {
	protected AppData appApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	private void init() {
		appApplication=(AppData) getApplication();
		appApplication.addActivity(this);
	}
}
