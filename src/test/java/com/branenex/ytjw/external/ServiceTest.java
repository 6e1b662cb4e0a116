/*
 * Robolectric tests of the service screens reached from the discover tab: the office guide, the
 * traffic violation lookup, car-moving requests, and the nearby police station search with its
 * map. open clicks the tab and a row and returns the screen that click started. count gives -1
 * until a list has an adapter, so a wait never takes an unloaded list for an empty one. press
 * sends a down and up pair for views driven by touch events.
 */
package com.branenex.ytjw.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.branenex.ytjw.external.activity.BanShiZhiNan;
import com.branenex.ytjw.external.activity.BanShiZhiNanDetails;
import com.branenex.ytjw.external.activity.BanShiZhiNanNext;
import com.branenex.ytjw.external.activity.MainActivity;
import com.branenex.ytjw.external.activity.MarkerDemo;
import com.branenex.ytjw.external.activity.MoveCarService;
import com.branenex.ytjw.external.activity.MoveCarServiceAdd;
import com.branenex.ytjw.external.activity.MoveCarServiceDetails;
import com.branenex.ytjw.external.activity.PoliceStation;
import com.branenex.ytjw.external.activity.ShowWebImageActivity;
import com.branenex.ytjw.external.activity.WzcxActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@Before
	public void setUp() throws Exception {
		AppRun.resetWorld();
	}

	private static <T extends Activity> T open(MainActivity main, int row, Class<T> type) {
		main.findViewById(R.id.layout_faxian).performClick();
		main.findViewById(row).performClick();
		return AppRun.next(main, type);
	}

	private static int count(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static void press(View view) {
		// The up comes 50 ms after the down, a short tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void officeGuideBrowsesPagesSearchesAndOpensALeaf() throws Exception {
		BanShiZhiNan guide = open(AppRun.start(), R.id.rl1, BanShiZhiNan.class);
		ListView list = (ListView) guide.findViewById(R.id.listview);
		// The guide pages by fifteen; the end scroll adds the last two, 17 in all, and a pull-down
		// goes back to page one.
		AppRun.waitFor(() -> count(list) == 15);
		AppRun.scrollToEnd(list);
		AppRun.waitFor(() -> count(list) == 17);
		AppRun.pullDown(list);
		AppRun.waitFor(() -> count(list) == 15);

		((EditText) guide.findViewById(R.id.et_question)).setText("驾驶");
		// Typing filters the list as the text changes, to four matches; clearing the text brings
		// back the first page.
		AppRun.waitFor(() -> count(list) == 4);
		((EditText) guide.findViewById(R.id.et_question)).setText("");
		AppRun.waitFor(() -> count(list) == 15);

		list.performItemClick(null, 0, 0);
		BanShiZhiNanNext next = AppRun.next(guide, BanShiZhiNanNext.class);
		// The child screen and the details screen both carry the parent's title.
		assertEquals("户籍办理", ((TextView) next.findViewById(R.id.title)).getText().toString());
		ListView children = (ListView) next.findViewById(R.id.listview);
		AppRun.waitFor(() -> count(children) == 3);
		children.performItemClick(null, 1, 0);
		BanShiZhiNanDetails details = AppRun.next(next, BanShiZhiNanDetails.class);
		assertEquals("户籍办理", ((TextView) details.findViewById(R.id.title)).getText().toString());
		assertEquals("户籍办理所需材料", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((TextView) details.findViewById(R.id.txt_content)).getText().toString().startsWith("户籍办理的所需材料"));
	}

	@Test
	public void violationLookupChecksThePlateAndFrameAndShowsTheRecords() throws Exception {
		WzcxActivity lookup = open(AppRun.start(), R.id.rl4, WzcxActivity.class);
		Spinner types = (Spinner) lookup.findViewById(R.id.spinner);
		AppRun.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
		// Choosing the type at index 1 must show 小型汽车 and F.
		types.setSelection(1);
		AppRun.waitFor(() -> "F".equals(((TextView) lookup.findViewById(R.id.textview3)).getText().toString())
				&& "小型汽车".equals(((TextView) lookup.findViewById(R.id.cartype)).getText().toString()));
		View button = lookup.findViewById(R.id.btn);
		((EditText) lookup.findViewById(R.id.edit)).setText("1234");
		// A plate of four characters is refused; five pass the plate check.
		press(button);
		assertEquals("请输入正确车牌号", ShadowToast.getTextOfLatestToast());
		((EditText) lookup.findViewById(R.id.edit)).setText("12345");
		((EditText) lookup.findViewById(R.id.edit1)).setText("67");
		// A two-digit frame number is refused; four digits pass.
		press(button);
		assertEquals("请输入正确车架号后四位", ShadowToast.getTextOfLatestToast());
		((EditText) lookup.findViewById(R.id.edit)).setText("99999");
		((EditText) lookup.findViewById(R.id.edit1)).setText("0000");
		press(button);
		// This plate and frame have no records, which shows the result view.
		AppRun.waitFor(() -> lookup.findViewById(R.id.result).getVisibility() == View.VISIBLE);

		((EditText) lookup.findViewById(R.id.edit)).setText("12345");
		((EditText) lookup.findViewById(R.id.edit1)).setText("6789");
		press(button);
		ListView list = (ListView) lookup.findViewById(R.id.list);
		// Plate 12345 with frame 6789 has two records; the list replaces the result view, and row
		// 1 is at 泉城路.
		AppRun.waitFor(() -> count(list) == 2);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, lookup.findViewById(R.id.result).getVisibility());
		assertEquals("泉城路", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.place)).getText().toString());
		// a lookup that gets no answer says so, and is not taken for a clean record
		AppRun.goOffline();
		press(button);
		AppRun.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, lookup.findViewById(R.id.result).getVisibility());
	}

	@Test
	public void carMovingChecksTheFormUploadsThePhotoAndListsTheRequest() throws Exception {
		AppRun.saveLogin("13912345678", "123456", true);
		MoveCarService service = open(AppRun.start(), R.id.rl3, MoveCarService.class);
		ListView list = (ListView) service.findViewById(R.id.listview);
		// Requests page by fifteen; the end scroll brings two more, 17 in all.
		AppRun.waitFor(() -> count(list) == 15);
		AppRun.scrollToEnd(list);
		AppRun.waitFor(() -> count(list) == 17);

		service.findViewById(R.id.btn_right).performClick();
		MoveCarServiceAdd add = AppRun.next(service, MoveCarServiceAdd.class);
		View confirm = add.findViewById(R.id.btn_right);
		// The form checks the photo first, then the plate, its format and the remark, each with
		// its own toast.
		confirm.performClick();
		assertEquals("照片还没有呢", ShadowToast.getTextOfLatestToast());
		// the camera writes its picture where it is told
		add.findViewById(R.id.image_1).performClick();
		// The photo chooser is a PopupWindow whose takephoto entry starts the camera.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.takephoto).performClick();
		Intent camera = shadowOf(add).getNextStartedActivity();
		// The app reads the photo from upload.jpg in external storage.
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "upload.jpg"));
		Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent());
		confirm.performClick();
		assertEquals("请输入对方车牌号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_number)).setText("12-45");
		confirm.performClick();
		assertEquals("车牌号格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_number)).setText("b7788");
		confirm.performClick();
		assertEquals("请填写备注信息", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_remark)).setText("堵住车库门");
		confirm.performClick();
		AppRun.waitFor(() -> "移车请求上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		// After the upload, the list reloads page one with the new request first.
		AppRun.waitFor(() -> count(list) == 15 && "鲁FB7788".equals(
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString()));
		Map<String, String> kept = AppRun.backend.table("movecars").get(0);
		assertEquals("堵住车库门", kept.get("title"));
		assertEquals("1", kept.get("userId"));

		list.performItemClick(null, 0, 0);
		MoveCarServiceDetails details = AppRun.next(service, MoveCarServiceDetails.class);
		AppRun.waitFor(() -> "鲁FB7788".equals(((EditText) details.findViewById(R.id.et_number)).getText().toString()));
		assertEquals("堵住车库门", ((EditText) details.findViewById(R.id.et_remark)).getText().toString());
		details.findViewById(R.id.image_1).performClick();
		ShowWebImageActivity picture = AppRun.next(details, ShowWebImageActivity.class);
		// The picture screen gets an address under the server's movecar attachment folder.
		assertTrue(picture.getIntent().getStringExtra("image").startsWith("http://server.example:8090/attach/movecar/"));
		// a picture that cannot be had is reported
		picture.getIntent().putExtra("image", "http://server.example:8090/attach/movecar/none.jpg");
		// A fresh picture screen built from the changed intent tries the missing image and reports
		// the failure with a toast.
		Robolectric.buildActivity(ShowWebImageActivity.class, picture.getIntent()).setup();
		AppRun.waitFor(() -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast()));

		// each time it is opened again, the list pages on from page 2
		for (int i = 0; i < 2; i++) {
			// Each new opening loads page one again, 15 rows, and the end scroll brings 18 now
			// that the added request is counted.
			MoveCarService again = open(AppRun.mainController.get(), R.id.rl3, MoveCarService.class);
			ListView all = (ListView) again.findViewById(R.id.listview);
			AppRun.waitFor(() -> count(all) == 15);
			AppRun.scrollToEnd(all);
			AppRun.waitFor(() -> count(all) == 18);
		}
	}

	@Test
	public void nearbyStationsAreFoundPagedAndMarkedOnTheMap() throws Exception {
		PoliceStation stations = open(AppRun.start(), R.id.rl5, PoliceStation.class);
		((EditText) stations.findViewById(R.id.et_question)).setText("派出所");
		stations.findViewById(R.id.search).performClick();
		ListView list = (ListView) stations.findViewById(R.id.listview);
		// Station results page by ten; the end scroll brings five more, 15 in all.
		AppRun.waitFor(() -> count(list) == 10);
		AppRun.scrollToEnd(list);
		AppRun.waitFor(() -> count(list) == 15);
		String name = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString();
		assertTrue(name.endsWith("派出所"));
		// a search that finds nothing empties the list on screen
		((EditText) stations.findViewById(R.id.et_question)).setText("没有这个地方");
		stations.findViewById(R.id.search).performClick();
		// The search that finds nothing toasts and leaves no rows on screen.
		AppRun.waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 0);
		((EditText) stations.findViewById(R.id.et_question)).setText("派出所");
		stations.findViewById(R.id.search).performClick();
		// Searching again brings page one back.
		AppRun.waitFor(() -> count(list) == 10);

		list.performItemClick(null, 0, 0);
		MarkerDemo map = AppRun.next(stations, MarkerDemo.class);
		MapView view = (MapView) map.findViewById(R.id.map);
		long t = SystemClock.uptimeMillis();
		// Tapping the map's centre taps the marker of the chosen station, whose name shows in a
		// TextView added as the map's first child.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2, view.getHeight() / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2, view.getHeight() / 2, 0));
		TextView window = (TextView) view.getChildAt(0);
		assertEquals(name, window.getText().toString());
		AppRun.waitFor(() -> window.getHeight() > 0);
		// just above the marker at the map's centre, wrapped round the name
		assertEquals(view.getHeight() / 2 - 47, window.getBottom());
		assertTrue(window.getTop() > 0 && window.getWidth() < view.getWidth());
	}
}
