/*
 * Drives the app end to end under Robolectric with native graphics. It resets the world, starts
 * the main activity and waits until the home tab's first news list holds rows. Then save draws the
 * window into a bitmap and stores it as a PNG.
 */
package com.branenex.ytjw.external;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.branenex.ytjw.external.activity.MainActivity;
import com.branenex.ytjw.external.activity.NewsList_head_fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): opens the app from its launcher against the backend replacement,
 * passes the splash, prints the screen reached and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppRun.resetWorld();
		MainActivity main = AppRun.start();
		AppRun.waitFor(() -> NewsList_head_fragment.datalist_shouye_list.get(0).size() > 0);
		// The pause and main-looper idle let work queued after the list filled run before the
		// screen is captured.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("reached: " + main.getClass().getSimpleName() + ", "
				+ NewsList_head_fragment.datalist_shouye_list.get(0).size() + " news on the home tab");
		save(main, "target/screen.png");
	}

	static void save(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's current size, so the window must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen written to " + path);
	}
}
