/*
 * Reads a photo scaled down on decode, then re-encodes it as JPEG at falling quality until it fits
 * a size limit in kilobytes, and returns a bitmap decoded from those bytes.
 */
package com.branenex.ytjw.external.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class ImageCompressUtil {

	/** 读取图片，缩到800×480以内，再压到size KB以内；读不到返回null */
	public static Bitmap getimage(String path, int size) {
		// Bounds of 480 wide by 800 high are handed to readBitmapAutoSize; it returns null when
		// the file cannot be decoded.
		Bitmap bitmap = ImageTools.readBitmapAutoSize(path, 480, 800);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// For example, with size 100 and a first encoding of 350 KB, quality drops 90, 80 and so
		// on until the size in whole kilobytes is 100 or less, or quality reaches 10.
		while (out.size() / 1024 > size && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] bytes = out.toByteArray();
		// The JPEG loss carries into the returned bitmap, but its memory size depends only on its
		// dimensions, not on the compressed byte count.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
