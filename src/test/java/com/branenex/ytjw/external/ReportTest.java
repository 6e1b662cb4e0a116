/*
 * Robolectric tests of the alarm report tab, where a user attaches photos and voice clips to a
 * text report and sends it. Each test first logs in from the tab's own login dialog. Photos come
 * through the camera intent, with the test writing the file the camera would. Clips come from
 * RecordButton touches, with the test writing the clip file itself. The checks cover the slot
 * rows, the toasts, MainActivity.imgurl, and the rows and files AppRun.backend keeps.
 */
package com.branenex.ytjw.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branenex.ytjw.external.activity.Login;
import com.branenex.ytjw.external.activity.MainActivity;
import com.branenex.ytjw.external.activity.Main_tab;
import com.branenex.ytjw.external.util.HttpUtil;
import com.branenex.ytjw.external.util.LoginDialog;
import com.branenex.ytjw.external.view.RecordButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	/**
	 * The main screen started for the current test.
	 */
	private MainActivity main;

	/** Opens the app logged out, logs in from the report tab's dialog and lands on that tab. */
	@Before
	public void openTheReportTab() throws Exception {
		AppRun.resetWorld();
		main = AppRun.start();
		main.findViewById(R.id.layout_wb).performClick();
		LoginDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.logIn(AppRun.next(main, Login.class), "13912345678", "123456");
		// Index 3 of the tab pager is the report tab.
		assertEquals(3, Main_tab.myview_page.getCurrentItem());
	}

	private int visibility(int id) {
		return main.findViewById(id).getVisibility();
	}

	/** Takes a photo: the camera writes its picture where the app tells it to. */
	private void takePhoto() throws Exception {
		main.findViewById(R.id.addimage).performClick();
		// The negative button of the photo source dialog picks the camera.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent camera = AppRun.nextIntent(main);
		// The app then reads workupload.jpg in external storage as the photo.
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "workupload.jpg"));
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Handing back RESULT_OK for the camera's intent runs the app's result handling, which
		// fills the next photo slot.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	/** Holds the record button for some seconds; the test writes what the microphone would. */
	private void record(int seconds) throws Exception {
		RecordButton button = (RecordButton) main.findViewById(R.id.addaudio);
		button.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The clip's path is in RecordButton's private fileName, read by reflection after the
		// press so it holds this clip's path.
		Field field = RecordButton.class.getDeclaredField("fileName");
		field.setAccessible(true);
		FileOutputStream out = new FileOutputStream((String) field.get(button));
		// A few bytes after an AMR header, so the clip file is not empty.
		out.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
		out.close();
		// The up event comes the given seconds after the down, and the button takes that as the
		// clip length: record(3) shows as 3秒.
		button.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + seconds * 1000, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void aReportWithAPhotoAndAClipIsSent() throws Exception {
		takePhoto();
		assertEquals(View.VISIBLE, visibility(R.id.r1));
		assertEquals(View.GONE, visibility(R.id.r5));
		record(3);
		assertEquals(View.VISIBLE, visibility(R.id.v1));
		assertEquals("3秒", ((TextView) main.findViewById(R.id.info4)).getText().toString());

		// Without text, the send is refused before any confirm dialog.
		main.findViewById(R.id.bj).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.edit)).setText("路口有人打架");
		main.findViewById(R.id.bj).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> "报警成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Success empties the text and the photo slots.
		assertEquals("", ((EditText) main.findViewById(R.id.edit)).getText().toString());
		assertEquals(View.GONE, visibility(R.id.r1));
		assertEquals(View.VISIBLE, visibility(R.id.r5));

		Map<String, String> report = AppRun.backend.table("alarms").get(0);
		assertEquals("路口有人打架", report.get("content"));
		assertEquals("1", report.get("userId"));
		assertTrue(report.get("pics").endsWith(".jpg"));
		assertTrue(report.get("voices").endsWith(".amr"));
		for (String name : new String[] { report.get("pics"), report.get("voices") }) {
			// Each attachment can be fetched back by the name the report stored.
			assertTrue(HttpUtil.getJson("http://server.example:8090/attach/" + name).length() > 0);
		}
	}

	@Test
	public void aPhotoGoneBeforeSendingIsPassedOverAndTheClipStillGoes() throws Exception {
		takePhoto();
		record(2);
		// The photo file is deleted before sending; the report must still go and still carry the
		// clip.
		assertTrue(new File(MainActivity.imgurl[0]).delete());
		((EditText) main.findViewById(R.id.edit)).setText("车被划了");
		main.findViewById(R.id.bj).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> "报警成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(AppRun.backend.table("alarms").get(0).get("voices").endsWith(".amr"));
	}

	@Test
	public void photoAndClipSlotsFillShiftAndEmpty() throws Exception {
		assertEquals(View.VISIBLE, visibility(R.id.r5));
		takePhoto();
		takePhoto();
		takePhoto();
		// Three photos fill r1 to r3.
		assertEquals(View.VISIBLE, visibility(R.id.r3));
		assertEquals(View.GONE, visibility(R.id.r4));
		String second = MainActivity.imgurl[1];
		String third = MainActivity.imgurl[2];

		// Clearing slot 1 shifts the others up and empties the last, so the second photo moves to
		// imgurl[0].
		main.findViewById(R.id.image_clear1).performClick();
		assertEquals(second, MainActivity.imgurl[0]);
		assertEquals(third, MainActivity.imgurl[1]);
		assertNull(MainActivity.imgurl[2]);
		assertEquals(View.GONE, visibility(R.id.r3));
		assertEquals(View.VISIBLE, visibility(R.id.r4));
		// Clearing slot 2 removes the third photo and leaves the second in front.
		main.findViewById(R.id.image_clear2).performClick();
		assertEquals(second, MainActivity.imgurl[0]);
		main.findViewById(R.id.image_clear1).performClick();
		assertEquals(View.GONE, visibility(R.id.r1));
		assertEquals(View.VISIBLE, visibility(R.id.r5));

		record(2);
		// A 2-second and a 5-second clip; the second one shows in info5.
		record(5);
		assertEquals("5秒", ((TextView) main.findViewById(R.id.info5)).getText().toString());
		// Clearing the first clip moves the 5-second clip up to info4 and hides v2.
		main.findViewById(R.id.image_clear4).performClick();
		assertEquals("5秒", ((TextView) main.findViewById(R.id.info4)).getText().toString());
		assertEquals(View.GONE, visibility(R.id.v2));
		main.findViewById(R.id.image_clear4).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.v5));
		// a press that records nothing fills no slot
		RecordButton button = (RecordButton) main.findViewById(R.id.addaudio);
		button.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// With no file written between down and up, the press fails with a toast and no slot
		// opens.
		button.dispatchTouchEvent(MotionEvent.obtain(1000, 3000, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, visibility(R.id.v1));
	}
}
