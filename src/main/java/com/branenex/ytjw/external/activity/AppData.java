/*
 * Keeps every activity passed to addActivity so that exit can finish them all at once, and starts
 * the shared image loader with default settings when the process starts.
 */
package com.branenex.ytjw.external.activity;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用对象：记录打开的界面，退出时全部关闭；启动时初始化图片加载器
 */
public class AppData extends Application {
	/**
	 * Kept in the order of registration; only exit empties it.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Emptied after finishing, so a second exit does not finish the same activities again.
		activities.clear();
	}
}
