/*
 * Robolectric tests of the news screens: the home list and the prevention-tips list with their
 * image carousels, the item page, its comments and the user's collection. Each test starts the app
 * through AppRun. It then waits with AppRun.waitFor until background loads have filled the static
 * lists the screens keep (datalist_shouye_list and datalist_shouye_pic). Next it drives the UI
 * with clicks, end scrolls and pull-downs, and checks rows, toasts, intents and the rows
 * AppRun.backend has stored. A screen opened by a click is fetched with AppRun.next from the
 * activity that started it, so each step must follow the one that opened its screen.
 */
package com.branenex.ytjw.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.branenex.ytjw.external.activity.BianMin_fragment;
import com.branenex.ytjw.external.activity.CommentActivity;
import com.branenex.ytjw.external.activity.FangFanZhiZhao;
import com.branenex.ytjw.external.activity.Gerenshezhi;
import com.branenex.ytjw.external.activity.IndexDetails;
import com.branenex.ytjw.external.activity.MainActivity;
import com.branenex.ytjw.external.activity.Main_tab;
import com.branenex.ytjw.external.activity.MyCollection;
import com.branenex.ytjw.external.activity.NewsList_head_fragment;
import com.branenex.ytjw.external.activity.XianSuoDetails;
import com.branenex.ytjw.external.util.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() throws Exception {
		// Called before every test, as the lists these tests read are static fields that outlive
		// any one activity.
		AppRun.resetWorld();
	}

	private static ListView homeList(MainActivity main) throws Exception {
		// Returns the list view only once the home tab's fragment has no load in flight and its
		// first list holds the ten rows of page one; read earlier, the adapter could still be
		// empty or half filled.
		AppRun.waitFor(() -> !Main_tab.fragment2.isTasking[0]
				&& NewsList_head_fragment.datalist_shouye_list.get(0).size() == 10);
		return (ListView) main.findViewById(R.id.mylist);
	}

	@Test
	public void homeListPagesOnAtTheEndAndRefreshesFromPageOne() throws Exception {
		ListView list = homeList(AppRun.start());
		assertOneDotFocusedAfterARebind(list);
		// Page one has ten rows; scrolling to the end asks for page two, which brings four more,
		// 14 in all.
		AppRun.scrollToEnd(list);
		AppRun.waitFor(() -> NewsList_head_fragment.datalist_shouye_list.get(0).size() == 14);
		// Index 13 is the last row of the short second page.
		assertEquals("校园周边交通整治", NewsList_head_fragment.datalist_shouye_list.get(0).get(13).getMaintitle());
		// a short last page: no further page is asked for
		AppRun.scrollToEnd(list);
		// The pause gives any load started by the second end scroll time to land, so the count of
		// 14 is checked after it would have changed.
		Thread.sleep(300);
		AppRun.waitFor(() -> NewsList_head_fragment.datalist_shouye_list.get(0).size() == 14);
		// A pull-down refresh reloads from page one, so the list drops back to ten rows rather
		// than keeping 14.
		AppRun.pullDown(list);
		AppRun.waitFor(() -> NewsList_head_fragment.datalist_shouye_list.get(0).size() == 10);
	}

	@Test
	public void aRefreshWithNoNetworkKeepsTheRows() throws Exception {
		ListView list = homeList(AppRun.start());
		AppRun.goOffline();
		// Offline, the refresh fails with a toast, and the ten rows already loaded must stay.
		AppRun.pullDown(list);
		AppRun.waitFor(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, NewsList_head_fragment.datalist_shouye_list.get(0).size());
	}

	/** Lets a list's carousel step on, closes its screen, and checks that it steps no more. */
	private static void assertCarouselStopsWith(ListView list, ActivityController<?> screen) {
		// The carousel is the row at adapter position 1; subtracting the first visible position
		// turns that into a child index among the rows on screen.
		ViewPager carousel = (ViewPager) list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.gallery);
		// After six seconds of simulated time on the main looper, autoplay must have brought the
		// carousel to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		int page = carousel.getCurrentItem();
		assertEquals(1, page);
		// Eleven more seconds after the screen is destroyed must leave the page unchanged, which
		// only holds if autoplay stops with the screen.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(page, carousel.getCurrentItem());
	}

	@Test
	public void carouselsStopWithTheirScreen() throws Exception {
		// First the home list's carousel, stopped by destroying the main activity.
		assertCarouselStopsWith(homeList(AppRun.start()), AppRun.mainController);

		// A fresh main activity opens the discover tab and its rl2 row; the tips screen is built
		// from the intent that click started, so the test holds its controller and can destroy it.
		AppRun.start().findViewById(R.id.layout_faxian).performClick();
		AppRun.mainController.get().findViewById(R.id.rl2).performClick();
		ActivityController<FangFanZhiZhao> tips = Robolectric.buildActivity(FangFanZhiZhao.class,
				AppRun.nextIntent(AppRun.mainController.get())).setup();
		// The tips carousel can only be checked once both its ten rows and its three pictures have
		// come.
		AppRun.waitFor(() -> FangFanZhiZhao.datalist_shouye_list.get(0).size() == 10
				&& FangFanZhiZhao.datalist_shouye_pic.get(0).size() == 3);
		assertCarouselStopsWith((ListView) tips.get().findViewById(R.id.mylist), tips);
	}

	/** Back on the list, the row on screen shows its item read. */
	private static void assertRowShownRead(ListView list, int position) throws Exception {
		TextView shown = (TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.txt_content_1);
		// The colour 142,142,142 marks a read title; the wait covers the rows being bound again
		// after the resume.
		AppRun.waitFor(() -> shown.getCurrentTextColor() == Color.rgb(142, 142, 142));
	}

	/** Turns the carousel, binds its row again as scrolling away and back does, and lets autoplay step on. */
	private static void assertOneDotFocusedAfterARebind(ListView list) {
		// Row 1 is the carousel row.
		View carousel = list.getChildAt(1 - list.getFirstVisiblePosition());
		((ViewPager) carousel.findViewById(R.id.gallery)).setCurrentItem(2);
		// Passing the existing row as convertView binds it again, as the list does when the row
		// scrolls back into view.
		list.getAdapter().getView(1, carousel, list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		ViewGroup dots = (ViewGroup) carousel.findViewById(R.id.dot_layout);
		// Drawables loaded from the same resource share a ConstantState, so comparing it by
		// identity tells which dots carry the focused background.
		Drawable.ConstantState focused = list.getContext().getDrawable(R.drawable.dot_focused).getConstantState();
		int count = 0;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (dots.getChildAt(i).findViewById(R.id.dot).getBackground().getConstantState() == focused) {
				count++;
			}
		}
		// Exactly one dot may be focused; a rebind that added dots or left an old one lit fails
		// here.
		assertEquals(1, count);
	}

	@Test
	public void openingAnItemShowsItsPageAndGreysItsTitle() throws Exception {
		MainActivity main = AppRun.start();
		ListView list = homeList(main);
		// Position 2 is the first news row below the carousel; built fresh with no convertView,
		// its title must start dark, at 27,27,27.
		TextView title = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.txt_content_1);
		assertEquals(Color.rgb(27, 27, 27), title.getCurrentTextColor());
		list.performItemClick(null, 2, 0);
		IndexDetails details = AppRun.next(main, IndexDetails.class);
		String url = shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl();
		// Clicking position 2 loads the page for news id 5, with an empty nameen parameter.
		assertEquals("http://api.service.example:8090/ytjw_server_external/news/detail.do?newsid=5&nameen=", url);
		// Fetching the same address must give the page of the first news item, whose title is
		// entry 0 of the list.
		assertTrue(HttpUtil.getJson(url).contains(NewsList_head_fragment.datalist_shouye_list.get(0).get(0).getMaintitle()));
		// An ordinary news item keeps the clue button btn_in hidden.
		assertEquals(View.GONE, details.findViewById(R.id.btn_in).getVisibility());
		// Pausing and resuming the main screen plays out the return from the item page; after it,
		// row 2 must show as read.
		AppRun.mainController.pause().resume();
		assertRowShownRead(list, 2);
		details.findViewById(R.id.txt_pl).performClick();
		CommentActivity comments = AppRun.next(details, CommentActivity.class);
		// The comment screen receives the item's id as the newsId extra.
		assertEquals("5", comments.getIntent().getStringExtra("newsId"));
	}

	@Test
	public void aClueItemLeadsToTheClueCollectionPage() throws Exception {
		MainActivity main = AppRun.start();
		ListView list = homeList(main);
		// 警方征集盗窃案线索, the sixth news row
		list.performItemClick(null, 7, 0);
		IndexDetails details = AppRun.next(main, IndexDetails.class);
		// newsType 2 marks a clue item, whose btn_in leads to XianSuoDetails.
		assertEquals("2", details.getIntent().getStringExtra("newsType"));
		details.findViewById(R.id.btn_in).performClick();
		AppRun.next(details, XianSuoDetails.class);
	}

	@Test
	public void commentsPageAndAcceptANewOneFromALoggedInUser() throws Exception {
		// With a saved login, the comment screen lets the user write.
		AppRun.saveLogin("13912345678", "123456", true);
		MainActivity main = AppRun.start();
		homeList(main).performItemClick(null, 2, 0);
		IndexDetails details = AppRun.next(main, IndexDetails.class);
		details.findViewById(R.id.txt_pl).performClick();
		CommentActivity comments = AppRun.next(details, CommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.listview);
		// Comments come fifteen to a page; the end scroll brings the three left, 18 in all.
		AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
		AppRun.scrollToEnd(list);
		AppRun.waitFor(() -> list.getAdapter().getCount() == 18);

		// iv_shuodian opens the writing box; an empty submit is refused with a toast.
		comments.findViewById(R.id.iv_shuodian).performClick();
		comments.findViewById(R.id.submit).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) comments.findViewById(R.id.et_comment)).setText("感谢警察同志");
		comments.findViewById(R.id.submit).performClick();
		AppRun.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// The last row of the backend's comments table is the one just sent, carrying the
		// logged-in user's nickname and news id 5.
		List<Map<String, String>> rows = AppRun.backend.table("comments");
		Map<String, String> added = rows.get(rows.size() - 1);
		assertEquals("感谢警察同志", added.get("commentContent"));
		assertEquals("老王", added.get("nickname"));
		assertEquals("5", added.get("newsId"));

		// A refresh reloads page one, 15 rows, with the new comment first.
		AppRun.pullDown(list);
		AppRun.waitFor(() -> list.getAdapter().getCount() == 15
				&& "老王".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString()));
	}

	@Test
	public void writingACommentAsksALoggedOutUserToLogIn() throws Exception {
		MainActivity main = AppRun.start();
		homeList(main).performItemClick(null, 2, 0);
		IndexDetails details = AppRun.next(main, IndexDetails.class);
		details.findViewById(R.id.txt_pl).performClick();
		CommentActivity comments = AppRun.next(details, CommentActivity.class);
		// Logged out, the writing button shows a login dialog and leaves the input et_comment
		// hidden.
		comments.findViewById(R.id.iv_shuodian).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.GONE, comments.findViewById(R.id.et_comment).getVisibility());
	}

	@Test
	public void myCollectionPagesAndOpensAnItem() throws Exception {
		AppRun.saveLogin("13912345678", "123456", true);
		MainActivity main = AppRun.start();
		main.findViewById(R.id.btn_setting).performClick();
		Gerenshezhi settings = AppRun.next(main, Gerenshezhi.class);
		ListView menu = (ListView) settings.findViewById(R.id.listview);
		// Row 0 of the settings menu opens the collection.
		menu.performItemClick(null, 0, 0);
		MyCollection collection = AppRun.next(settings, MyCollection.class);
		ListView list = (ListView) collection.findViewById(R.id.listview);
		// The collection pages by fifteen; the end scroll brings three more, 18 in all.
		AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
		AppRun.scrollToEnd(list);
		AppRun.waitFor(() -> list.getAdapter().getCount() == 18);
		// Row 16 opens an item whose intent carries newsId 24.
		list.performItemClick(null, 16, 0);
		IndexDetails details = AppRun.next(collection, IndexDetails.class);
		assertEquals("24", details.getIntent().getStringExtra("newsId"));
	}

	@Test
	public void preventionTipsShowTheirCarouselAndListAndOpenAnItem() throws Exception {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.layout_faxian).performClick();
		// The discover tab's rl2 row opens the prevention tips.
		main.findViewById(R.id.rl2).performClick();
		FangFanZhiZhao tips = AppRun.next(main, FangFanZhiZhao.class);
		AppRun.waitFor(() -> FangFanZhiZhao.datalist_shouye_list.get(0).size() == 10
				&& FangFanZhiZhao.datalist_shouye_pic.get(0).size() == 3);
		assertEquals("网购退款诈骗的识别", FangFanZhiZhao.datalist_shouye_list.get(0).get(0).getMaintitle());
		ListView list = (ListView) tips.findViewById(R.id.mylist);
		assertOneDotFocusedAfterARebind(list);
		// with no network, a refresh keeps the rows and a scroll to the end leaves the next page due
		AppRun.goOffline();
		AppRun.pullDown(list);
		AppRun.waitFor(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, FangFanZhiZhao.datalist_shouye_list.get(0).size());
		// Clearing the toasts makes the next wait see a new failure toast rather than the one left
		// by the refresh.
		ShadowToast.reset();
		AppRun.scrollToEnd(list);
		AppRun.waitFor(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
		// Back online, the same end scroll loads the page still due, three more rows, 13 in all.
		AppRun.goOnline();
		AppRun.scrollToEnd(list);
		AppRun.waitFor(() -> FangFanZhiZhao.datalist_shouye_list.get(0).size() == 13);
		// Scrolling back to the top and idling lays the rows out again before the click.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(null, 2, 0);
		IndexDetails details = AppRun.next(tips, IndexDetails.class);
		assertEquals("22", details.getIntent().getStringExtra("newsId"));
		// Resuming the tips screen by hand plays out the return from the item page; row 2 must
		// then show as read.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(tips);
		assertRowShownRead(list, 2);
	}
}
