/*
 * Robolectric tests of the opinion tab: the hub's login gate, the report, suggestion and
 * consultation forms, and the screen listing the user's own opinions with its unread-reply badges.
 * A form loads its area and category lists before it can be sent, so submit waits for both
 * spinners and a category text first. Sent forms are then checked by the toast and by the last row
 * of AppRun.backend's opinions table.
 */
package com.branenex.ytjw.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.branenex.ytjw.external.activity.ChaxunActivity;
import com.branenex.ytjw.external.activity.JubaoXiangqing;
import com.branenex.ytjw.external.activity.MainActivity;
import com.branenex.ytjw.external.activity.Woyaojianyi;
import com.branenex.ytjw.external.activity.Woyaojubao;
import com.branenex.ytjw.external.activity.Woyaozixun;
import com.branenex.ytjw.external.util.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OpinionTest {

	@Before
	public void setUp() throws Exception {
		AppRun.resetWorld();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Logs in first, since the hub asks a logged-out user to log in, then switches to the opinion
	 * tab, layout_quanzi.
	 */
	private static MainActivity startOnTheOpinionTab() throws Exception {
		AppRun.saveLogin("13912345678", "123456", true);
		MainActivity main = AppRun.start();
		main.findViewById(R.id.layout_quanzi).performClick();
		return main;
	}

	/** Fills a form once its lists have come, and sends it with the given button. */
	private static void submit(Activity form, int button, String expected) throws Exception {
		// Both spinners need adapters, and text81 a category, before a selection can stick.
		AppRun.waitFor(() -> ((Spinner) form.findViewById(R.id.sp)).getAdapter() != null
				&& ((Spinner) form.findViewById(R.id.sp1)).getAdapter() != null && !text(form, R.id.text81).isEmpty());
		((Spinner) form.findViewById(R.id.sp)).setSelection(2);
		((Spinner) form.findViewById(R.id.sp1)).setSelection(1);
		// Area index 2 and category index 1 must show these names; the kept row records the same
		// indices as area 2 and serviceCategory 1.
		AppRun.waitFor(() -> "槐荫区".equals(text(form, R.id.text71)) && "户籍管理".equals(text(form, R.id.text81)));
		((EditText) form.findViewById(R.id.tit)).setText("标题" + expected);
		((EditText) form.findViewById(R.id.ed)).setText("内容" + expected);
		form.findViewById(button).performClick();
		AppRun.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		// A form that has sent its opinion closes itself.
		assertTrue(form.isFinishing());
		List<Map<String, String>> rows = AppRun.backend.table("opinions");
		Map<String, String> kept = rows.get(rows.size() - 1);
		assertEquals("标题" + expected, kept.get("title"));
		// The row must carry userId 1 for the saved login.
		assertEquals("1", kept.get("userId"));
		assertEquals("2", kept.get("area"));
		assertEquals("1", kept.get("serviceCategory"));
	}

	@Test
	public void theHubAsksALoggedOutUserToLogIn() throws Exception {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.layout_quanzi).performClick();
		// Logged out, a click on li shows LoginDialog, and the unread marker txt5 stays invisible.
		main.findViewById(R.id.li).performClick();
		assertTrue(LoginDialog.dialog.isShowing());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.txt5).getVisibility());
	}

	@Test
	public void aReportChecksItsFieldsAndTheFormsOwnButtonSendsIt() throws Exception {
		MainActivity main = startOnTheOpinionTab();
		main.findViewById(R.id.li).performClick();
		Woyaojubao form = AppRun.next(main, Woyaojubao.class);
		// The form is filled in from the logged-in account's profile: name, phone and ID number.
		assertEquals("王建国", text(form, R.id.text11));
		assertEquals("13912345678", text(form, R.id.text21));
		assertEquals("370102198001011234", text(form, R.id.text51));
		// The checks run in order, title first and then content; btn and btn_right both send, and
		// btn2 clears both fields.
		form.findViewById(R.id.btn).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.tit)).setText("标题");
		form.findViewById(R.id.btn_right).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.ed)).setText("内容");
		form.findViewById(R.id.btn2).performClick();
		assertEquals("", text(form, R.id.tit));
		assertEquals("", text(form, R.id.ed));
		submit(form, R.id.btn, "举报成功");
	}

	@Test
	public void aSuggestionAndAConsultationAreSent() throws Exception {
		MainActivity main = startOnTheOpinionTab();
		main.findViewById(R.id.li2).performClick();
		// A suggestion is sent with btn_right, a consultation with btn.
		submit(AppRun.next(main, Woyaojianyi.class), R.id.btn_right, "建议成功");
		main.findViewById(R.id.li3).performClick();
		submit(AppRun.next(main, Woyaozixun.class), R.id.btn, "咨询成功");

		// with no lists to choose from, the form's own button says so instead of sending
		AppRun.goOffline();
		main.findViewById(R.id.li3).performClick();
		Woyaozixun offline = AppRun.next(main, Woyaozixun.class);
		// Half a second lets the failed list loads finish, so the form knows it has no lists.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		((EditText) offline.findViewById(R.id.tit)).setText("标题");
		((EditText) offline.findViewById(R.id.ed)).setText("内容");
		offline.findViewById(R.id.btn).performClick();
		assertEquals("信息获取失败,请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myOpinionsCountEveryUnreadReplyAndKeepWorkingWhenOfflineOrRecreated() throws Exception {
		MainActivity main = startOnTheOpinionTab();
		main.findViewById(R.id.li4).performClick();
		Intent open = AppRun.nextIntent(main);
		AppRun.goOffline();
		// The screen is built by hand from the intent, so the network can be cut before its first
		// load; the failure toast must come, and the progress bar must be hidden.
		ActivityController<ChaxunActivity> controller = Robolectric.buildActivity(ChaxunActivity.class, open).setup();
		AppRun.waitFor(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, controller.get().findViewById(R.id.progressbar1).getVisibility());

		AppRun.goOnline();
		// Marking opinion 13 as replied, with status 1, puts a second unread reply further down
		// the list.
		for (Map<String, String> row : AppRun.backend.table("opinions")) {
			if (row.get("opinionId").equals("13")) {
				row.put("status", "1");
				row.put("reply", "已处理");
			}
		}
		// Recreating the activity loads the list again, now online.
		controller.recreate();
		ListView reports = (ListView) controller.get().findViewById(R.id.listView1);
		AppRun.waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getCount() == 10);
		// the first row is read, twice: the reply further down still shows the badge
		reports.performItemClick(reports.getChildAt(0), 0, 0);
		reports.performItemClick(reports.getChildAt(0), 0, 0);
		// img11, the reports badge, must stay while any unread reply remains.
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.img11).getVisibility());
	}

	@Test
	public void myOpinionsPageMarkUnreadRepliesAndReadingOneClearsTheBadge() throws Exception {
		MainActivity main = startOnTheOpinionTab();
		// txt5 on the hub shows that there are unread replies.
		AppRun.waitFor(() -> main.findViewById(R.id.txt5).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.li4).performClick();
		ChaxunActivity mine = AppRun.next(main, ChaxunActivity.class);
		ListView reports = (ListView) mine.findViewById(R.id.listView1);
		AppRun.waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getCount() == 10);
		View first = reports.getChildAt(0);
		assertEquals("状态提醒：已回复", ((TextView) first.findViewById(R.id.status)).getText().toString());
		assertEquals("状态提醒：未回复", ((TextView) reports.getChildAt(1).findViewById(R.id.status)).getText().toString());
		// The replied row carries a background on img123.
		assertTrue(first.findViewById(R.id.img123).getBackground() != null);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.img11).getVisibility());
		AppRun.scrollToEnd(reports);
		// the loading row at the end is no item
		reports.performItemClick(null, 10, 0);
		AppRun.waitFor(() -> reports.getAdapter().getCount() == 14);

		ListView consultations = (ListView) mine.findViewById(R.id.listView3);
		AppRun.waitFor(() -> consultations.getAdapter() != null && consultations.getAdapter().getCount() == 1);
		// The single consultation has no unread reply, so its badge img33 is hidden.
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.img33).getVisibility());

		// Opening the replied first row shows its reply, content, area and category, and clears
		// the reports badge.
		reports.performItemClick(reports.getChildAt(0), 0, 0);
		JubaoXiangqing details = AppRun.next(mine, JubaoXiangqing.class);
		AppRun.waitFor(() -> "已转辖区派出所处理，感谢您的举报。".equals(text(details, R.id.huifu)));
		assertEquals("每晚十点后在小区门口聚集赌博，影响居民休息。", text(details, R.id.content));
		assertEquals("历下区", text(details, R.id.area));
		assertEquals("治安管理", text(details, R.id.typecontent));
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.img11).getVisibility());
		AppRun.mainController.pause().resume();
		// After the resume, the hub must hide txt5 now that no reply is unread.
		AppRun.waitFor(() -> main.findViewById(R.id.txt5).getVisibility() == View.INVISIBLE);
	}
}
