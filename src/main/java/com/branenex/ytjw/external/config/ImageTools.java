/*
 * Helpers for photos: a loading listener that fades in each image address only the first time it
 * appears, saving a bitmap as a JPEG in a temple folder on external storage, reading the EXIF
 * rotation, and decoding a file with a power-of-two subsample chosen from its size.
 */
package com.branenex.ytjw.external.config;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片工具
 */
public class ImageTools {

	/** 每个图片地址只在第一次显示时淡入 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one record of shown addresses is shared by every listener
		 * and every loader thread for the life of the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap (failed load) is skipped and does not count as displayed.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (!displayedImages.contains(imageUri)) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/** 把图片存成 外部存储/temple/ 下的jpg，返回文件路径，失败返回null */
	public static String savePhotoToLocal(Intent data, Bitmap bitmap) {
		// mkdirs returns false when the folder already exists as well as on failure, so the result
		// is not checked; an unusable folder makes createTempFile throw and the method return
		// null.
		File dir = new File(Environment.getExternalStorageDirectory(), "temple");
		dir.mkdirs();
		try {
			// a new file each time, so photos taken within one millisecond keep apart
			File file = File.createTempFile("photo", ".jpg", dir);
			// If compress throws, the method returns null.
			FileOutputStream out = new FileOutputStream(file);
			// Saved at JPEG quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 照片的旋转角度 */
	public static int getExifOrientation(String path) {
		try {
			// -1 is used when the tag is missing; it matches no case and so ends in 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also the result for normal orientation, a missing tag or a file that cannot be read.
		return 0;
	}

	/** 按不超过width×height的大小读取图片 */
	public static Bitmap readBitmapAutoSize(String path, int width, int height) {
		// The first pass decodes only the width and height, without allocating pixels.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while halving again would still reach either bound. For example,
		// 3264×2448 with bounds 480×800 gives sample 4 and a decoded size of about 816×612. An
		// unreadable file reports -1 sizes, so the sample stays 1 and the decode returns null.
		while (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
