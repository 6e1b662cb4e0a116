/*
 * Shows a single image whose URL arrives in the "image" intent extra, and displays that URL as
 * text above it. A background thread opens the URL, decodes its content into a Drawable and posts
 * it to Handler_pic on the main thread. A message of 1 puts the bitmap into the zoomable view, and
 * 2 shows a failure toast. The shown bitmap is kept in a field so onDestroy can recycle it.
 */
package com.branenex.ytjw.external.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.view.ZoomableImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ShowWebImageActivity extends ActivitySupport {

	public static Activity this_activity;
	private TextView imageTextView = null;
	private String imagePath = null;
	private ZoomableImageView imageView = null;
	private Bitmap bitmap;
	Handler_pic myhandler = new Handler_pic();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_webimage);
		this_activity = this;

		// 从Intent中获取图片路径
		imagePath = getIntent().getStringExtra("image");

		imageTextView = (TextView) findViewById(R.id.show_webimage_imagepath_textview);
		imageTextView.setText(imagePath);

		imageView = (ZoomableImageView) findViewById(R.id.show_webimage_imageview);
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					loadImageFromUrl(imagePath);

				} catch (IOException e) {

					e.printStackTrace();
				} finally {
					// This log call is in finally, so it runs after every load attempt, whether it
					// succeeded or failed.
					Log.i("qlwb", "图片加载异常");
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			System.out.println("web............销毁了");
			bitmap.recycle();
		}
	}

	public void loadImageFromUrl(String url) throws IOException {
		try {
			URL imageUrl = new URL(url);
			InputStream in = (InputStream) imageUrl.getContent();
			Drawable drawable = Drawable.createFromStream(in, "src");
			// The stream is closed once decoding is done, and the drawable is built before the
			// close.
			in.close();

			Message msg = new Message();
			msg.obj = drawable;
			// A null drawable means the stream could not be decoded as an image, so it is reported
			// with code 2.
			msg.what = drawable == null ? 2 : 1; // 不是图片时提示失败
			myhandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a malformed URL, a failed connection or a failed cast, ends
			// in the same failure toast.
			myhandler.sendEmptyMessage(2);
		}

	}

	private class Handler_pic extends Handler {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				// This cast requires createFromStream to have produced a BitmapDrawable. The
				// bitmap is stored in a field so onDestroy can recycle it.
				bitmap = ((BitmapDrawable)(msg.obj)).getBitmap();
				imageView.setImageBitmap(bitmap);
				
				break;
			case 2:
				Toast.makeText(ShowWebImageActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	}

}
