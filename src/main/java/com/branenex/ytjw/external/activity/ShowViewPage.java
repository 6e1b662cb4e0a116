/*
 * Shows a swipeable pager of images whose paths arrive in the "image" string array extra, opening
 * at the "position" extra. A background thread loads every image in turn through Universal Image
 * Loader into the bitmap array. It then posts the whole array to Handler_pic, which runs on the
 * main thread, builds the adapter, jumps to the start page and hides the progress bar. A counter
 * text shows the current page out of the total. The bitmap array is shared by the loader thread,
 * the handler and onDestroy, which recycles it.
 */
package com.branenex.ytjw.external.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.adapter.imagePageAdapter;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.view.Cust_ViewPage_false;
import com.branenex.ytjw.external.view.ZoomableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

public class ShowViewPage extends ActivitySupport {
	/**
	 * Set in onCreate and later passed to the image adapter as its context.
	 */
	public static Activity this_activity;
	private TextView imageTextView = null;
	private String[] imagePath = null;
	private ZoomableImageView imageView = null;
	Bitmap[] bitmap;
	int position = 0;
	int length = 0;
	Cust_ViewPage_false my_custviewpage;
	TextView txt_content;
	Handler_pic myhandler = new Handler_pic();
	ProgressBar progress;
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Every loaded bitmap is recycled. Slots that were never filled stay null and are skipped.
		for (int i = 0; i < bitmap.length; i++) {
			if (bitmap[i] != null) {
				bitmap[i].recycle();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpage);
		this_activity = this;
		progress = (ProgressBar) findViewById(R.id.progressbar);
		progress.setVisibility(View.VISIBLE);
		my_custviewpage = (Cust_ViewPage_false) findViewById(R.id.my_custviewpage);
		imagePath = getIntent().getStringArrayExtra("image");
		position = getIntent().getIntExtra("position", 0);
		// The array length sets both the size of the bitmap array and the counter total. For
		// example, 5 paths with position 2 shows "3/5".
		length = imagePath.length;
		bitmap = new Bitmap[length];
		txt_content = (TextView) findViewById(R.id.txt_count);
		txt_content.setText((position + 1) + "/" + length);
		my_custviewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The page index is zero-based, so 1 is added for display.
				txt_content.setText((position+1  )+"/"+length);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					loadImageFromUrl(imagePath);

				} catch (IOException e) {
					Log.i("qlwb", "图片加载异常");
					e.printStackTrace();
				}
			}
		}.start();


	}


	public void loadImageFromUrl(String[] url) throws IOException {
		
		
		for (int i = 0; i < url.length; i++) {
			try {
				String path = url[i];
				// 相对路径拼接图片服务器地址
				if (!path.contains("www")) {
				path = ShareVar.Pic_url + url[i];
				}
				

				// loadImageSync blocks this thread, so the images load one after another in array
				// order.
				bitmap[i] = ImageLoader.getInstance().loadImageSync(path);
			} catch (Exception e) {
				// An exception calls finish, but the loop still goes on to the remaining paths and
				// the message is still sent.
				finish();
			}

		}
		Message msg = new Message();
		msg.obj = bitmap;
		msg.what = 1;
		// The message is sent once, after every path has been tried. Until then the pager stays
		// empty and the progress bar stays visible.
		myhandler.sendMessage(msg);
		
		

	}

	private class Handler_pic extends Handler {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bitmap[] data_bitmap = (Bitmap[]) msg.obj;
				my_custviewpage
						.setAdapter(new imagePageAdapter(this_activity,data_bitmap));
				// The current item is set only after the adapter is attached, so the start page
				// exists when it is selected.
				my_custviewpage.setCurrentItem(position);
				
				progress.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}
}
