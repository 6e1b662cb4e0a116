package com.branenex.ytjw.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

	private static MainActivity startOnTheOpinionTab() throws Exception {
		AppRun.saveLogin("13912345678", "123456", true);
		MainActivity main = AppRun.start();
		main.findViewById(R.id.layout_quanzi).performClick();
		return main;
	}

	/** Fills a form once its lists have come, and sends it with the given button. */
	private static void submit(Activity form, int button, String expected) throws Exception {
		AppRun.waitFor(() -> ((Spinner) form.findViewById(R.id.sp)).getAdapter() != null
				&& ((Spinner) form.findViewById(R.id.sp1)).getAdapter() != null && !text(form, R.id.text81).isEmpty());
		((Spinner) form.findViewById(R.id.sp)).setSelection(2);
		((Spinner) form.findViewById(R.id.sp1)).setSelection(1);
		AppRun.waitFor(() -> "槐荫区".equals(text(form, R.id.text71)) && "户籍管理".equals(text(form, R.id.text81)));
		((EditText) form.findViewById(R.id.tit)).setText("标题" + expected);
		((EditText) form.findViewById(R.id.ed)).setText("内容" + expected);
		form.findViewById(button).performClick();
		AppRun.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(form.isFinishing());
		List<Map<String, String>> rows = AppRun.backend.table("opinions");
		Map<String, String> kept = rows.get(rows.size() - 1);
		assertEquals("标题" + expected, kept.get("title"));
		assertEquals("1", kept.get("userId"));
		assertEquals("2", kept.get("area"));
		assertEquals("1", kept.get("serviceCategory"));
	}

	@Test
	public void theHubAsksALoggedOutUserToLogIn() throws Exception {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.layout_quanzi).performClick();
		main.findViewById(R.id.li).performClick();
		assertTrue(LoginDialog.dialog.isShowing());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.txt5).getVisibility());
	}

	@Test
	public void aReportChecksItsFieldsAndTheFormsOwnButtonSendsIt() throws Exception {
		MainActivity main = startOnTheOpinionTab();
		main.findViewById(R.id.li).performClick();
		Woyaojubao form = AppRun.next(main, Woyaojubao.class);
		assertEquals("王建国", text(form, R.id.text11));
		assertEquals("13912345678", text(form, R.id.text21));
		assertEquals("370102198001011234", text(form, R.id.text51));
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
		submit(AppRun.next(main, Woyaojianyi.class), R.id.btn_right, "建议成功");
		main.findViewById(R.id.li3).performClick();
		submit(AppRun.next(main, Woyaozixun.class), R.id.btn, "咨询成功");
	}

	@Test
	public void myOpinionsPageMarkUnreadRepliesAndReadingOneClearsTheBadge() throws Exception {
		MainActivity main = startOnTheOpinionTab();
		AppRun.waitFor(() -> main.findViewById(R.id.txt5).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.li4).performClick();
		ChaxunActivity mine = AppRun.next(main, ChaxunActivity.class);
		ListView reports = (ListView) mine.findViewById(R.id.listView1);
		AppRun.waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getCount() == 10);
		// the rows on screen: counting the unread replies happens as rows are made
		View first = reports.getChildAt(0);
		assertEquals("状态提醒：已回复", ((TextView) first.findViewById(R.id.status)).getText().toString());
		assertEquals("状态提醒：未回复", ((TextView) reports.getChildAt(1).findViewById(R.id.status)).getText().toString());
		assertTrue(first.findViewById(R.id.img123).getBackground() != null);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.img11).getVisibility());
		AppRun.scrollToEnd(reports);
		AppRun.waitFor(() -> reports.getAdapter().getCount() == 14);

		ListView consultations = (ListView) mine.findViewById(R.id.listView3);
		AppRun.waitFor(() -> consultations.getAdapter() != null && consultations.getAdapter().getCount() == 1);
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.img33).getVisibility());

		reports.performItemClick(reports.getChildAt(0), 0, 0);
		JubaoXiangqing details = AppRun.next(mine, JubaoXiangqing.class);
		AppRun.waitFor(() -> "已转辖区派出所处理，感谢您的举报。".equals(text(details, R.id.huifu)));
		assertEquals("每晚十点后在小区门口聚集赌博，影响居民休息。", text(details, R.id.content));
		assertEquals("历下区", text(details, R.id.area));
		assertEquals("治安管理", text(details, R.id.typecontent));
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.img11).getVisibility());
		AppRun.mainController.pause().resume();
		AppRun.waitFor(() -> main.findViewById(R.id.txt5).getVisibility() == View.INVISIBLE);
	}
}
