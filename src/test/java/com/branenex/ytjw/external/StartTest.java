/*
 * Checks the app's start-up paths under Robolectric: a first launch onto the home news list, a
 * start with a saved login that the backend accepts or refuses, the report tab's login prompt, and
 * back-key handling. The tests read the app's static fields directly (ShareVar,
 * Main_tab.myview_page, NewsList_head_fragment lists, LoginDialog.dialog), and these outlive a
 * single activity. So setUp resets the shared world before each test, and each test starts its own
 * MainActivity through AppRun.
 */
package com.branenex.ytjw.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.ytjw.external.activity.MainActivity;
import com.branenex.ytjw.external.activity.Main_tab;
import com.branenex.ytjw.external.activity.NewsList_head_fragment;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.util.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppRun.resetWorld();
	}

	@Test
	public void freshInstallReachesTheHomeListFromTheBackend() throws Exception {
		MainActivity main = AppRun.start();
		// Waits for exactly ten rows, not just any, so the row-count and first-title checks below
		// see the whole first page.
		AppRun.waitFor(() -> NewsList_head_fragment.datalist_shouye_list.get(0).size() == 10);
		ListView list = (ListView) main.findViewById(R.id.mylist);
		// the pull header, the carousel row and ten news rows
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("警方破获一起电信诈骗案", NewsList_head_fragment.datalist_shouye_list.get(0).get(0).getMaintitle());
		assertEquals(4, NewsList_head_fragment.datalist_shouye_pic.get(0).size());
		assertFalse(ShareVar.islogin);
		assertEquals(0, Main_tab.myview_page.getCurrentItem());
	}

	@Test
	public void savedAutoLoginLogsInAndFetchesTheAvatar() throws Exception {
		AppRun.saveLogin("13912345678", "123456", true);
		MainActivity main = AppRun.start();
		assertTrue(ShareVar.islogin);
		assertEquals("老王", ShareVar.user.getUsername());
		assertTrue(new File(ShareVar.touxiang_url).length() > 0);
		assertEquals("13912345678", ((TextView) main.findViewById(R.id.txt_name)).getText().toString());
	}

	@Test
	public void aRefusedSavedLoginStartsLoggedOut() throws Exception {
		// Same phone as the auto-login test but a different password, so the saved login is
		// refused and the name field stays empty.
		AppRun.saveLogin("13912345678", "changed1", true);
		MainActivity main = AppRun.start();
		assertFalse(ShareVar.islogin);
		assertEquals("", ((TextView) main.findViewById(R.id.txt_name)).getText().toString());
	}

	@Test
	public void reportTabAsksALoggedOutUserToLogIn() throws Exception {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.layout_wb).performClick();
		assertTrue(LoginDialog.dialog.isShowing());
		// The click leaves the pager alone: the user stays on the home page while the login dialog
		// shows.
		assertEquals(0, Main_tab.myview_page.getCurrentItem());
	}

	@Test
	public void backReturnsHomeThenTwoBacksExit() throws Exception {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.layout_faxian).performClick();
		assertEquals(1, Main_tab.myview_page.getCurrentItem());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(0, Main_tab.myview_page.getCurrentItem());
		assertFalse(main.isFinishing());
		// Back on the home page, this press only shows the exit toast; only the next press
		// finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
