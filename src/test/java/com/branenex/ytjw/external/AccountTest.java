/*
 * End-to-end account tests. Each starts from AppRun.resetWorld, opens the app and drives real
 * screens with clicks and typed text. It then checks toasts, the static ShareVar login, the saved
 * config and the backend's tables. AppRun.next takes the intent a screen started last, so each
 * step must open its screen before that screen is taken. Background requests are awaited with
 * AppRun.waitFor, while checks made right after a click rely on validation answering on the main
 * thread.
 */
package com.branenex.ytjw.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.branenex.ytjw.external.activity.Gerenshezhi;
import com.branenex.ytjw.external.activity.Guanyu;
import com.branenex.ytjw.external.activity.Login;
import com.branenex.ytjw.external.activity.LosePW;
import com.branenex.ytjw.external.activity.MainActivity;
import com.branenex.ytjw.external.activity.Main_tab;
import com.branenex.ytjw.external.activity.ModifyInfo;
import com.branenex.ytjw.external.activity.Reg;
import com.branenex.ytjw.external.config.Post;
import com.branenex.ytjw.external.config.ShareData;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.util.HttpUtil;
import com.branenex.ytjw.external.util.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		AppRun.resetWorld();
	}

	private static Login loginFromHome(MainActivity main) {
		// While logged out, the home avatar button opens the login screen.
		main.findViewById(R.id.btn_icon).performClick();
		return AppRun.next(main, Login.class);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static Map<String, String> user(String phone) {
		// Linear scan of the users table by its telphone column; returns null when no row matches.
		for (Map<String, String> user : AppRun.backend.table("users")) {
			if (user.get("telphone").equals(phone)) {
				return user;
			}
		}
		return null;
	}

	@Test
	public void logInChecksTheInputThenLogsInAndTheSideMenuShowsTheUser() throws Exception {
		MainActivity main = AppRun.start();
		Login login = loginFromHome(main);
		// Checks come in a fixed order, each answered at once: empty account, then empty password,
		// then phone format.
		login.findViewById(R.id.denglu).performClick();
		assertEquals("用户帐号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.sjedit, "13912345678");
		login.findViewById(R.id.denglu).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.sjedit, "1391234");
		type(login, R.id.mmedit, "123456");
		login.findViewById(R.id.denglu).performClick();
		assertEquals("填写正确的手机号", ShadowToast.getTextOfLatestToast());
		// A wrong password is refused by the backend and leaves islogin false.
		AppRun.logIn(login, "13912345678", "654321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(ShareVar.islogin);

		AppRun.logIn(login, "13912345678", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertTrue(ShareVar.islogin);
		assertEquals("王建国", ShareVar.user.getRealname());
		// Success saves the phone, and the password as typed rather than hashed, to config.
		assertEquals("13912345678", ShareData.ReadConfig().get("username"));
		assertEquals("123456", ShareData.ReadConfig().get("password"));
		// The avatar downloads to touxiang_url in the background; the test waits for a non-empty
		// file.
		AppRun.waitFor(() -> new File(ShareVar.touxiang_url).length() > 0);
		// Pausing and resuming the main screen, as when Login closes above it, makes it show the
		// logged-in phone. A login from home leaves the first tab selected.
		AppRun.mainController.pause().resume();
		assertEquals("13912345678", ((TextView) main.findViewById(R.id.txt_name)).getText().toString());
		assertEquals(0, Main_tab.myview_page.getCurrentItem());
	}

	@Test
	public void aLoginFromTheReportTabOpensItButACancelledOneIsForgotten() throws Exception {
		MainActivity main = AppRun.start();
		// The report tab needs a login: its dialog's positive button opens Login, and backing out
		// with btn_left just finishes that screen.
		main.findViewById(R.id.layout_wb).performClick();
		LoginDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Login login = AppRun.next(main, Login.class);
		login.findViewById(R.id.btn_left).performClick();
		assertTrue(login.isFinishing());

		login = loginFromHome(main);
		AppRun.logIn(login, "13912345678", "123456");
		// A later login from home still lands on tab 0, so the cancelled request was not
		// remembered.
		assertEquals(0, Main_tab.myview_page.getCurrentItem());

		// Forcing islogin false brings the dialog back; this time the login completes and opens
		// the report tab, page 3.
		ShareVar.islogin = false;
		main.findViewById(R.id.layout_wb).performClick();
		LoginDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		login = AppRun.next(main, Login.class);
		AppRun.logIn(login, "13912345678", "123456");
		assertEquals(3, Main_tab.myview_page.getCurrentItem());
	}

	@Test
	public void registerAsksForACodeChecksTheFormAndTheNewAccountLogsIn() throws Exception {
		MainActivity main = AppRun.start();
		Login login = loginFromHome(main);
		login.findViewById(R.id.zc).performClick();
		// the screen opens offline, and the network is back before the code is asked for
		ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		Reg reg = AppRun.next(login, Reg.class);
		shadowOf(network).setActiveNetworkInfo(online);
		// The ID check comes first: with every field empty the ID is asked for, and a 17-character
		// ID is rejected as malformed.
		reg.findViewById(R.id.getyzm).performClick();
		assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.sfedit, "37010219900101123");
		type(reg, R.id.name, "张三");
		type(reg, R.id.sjedit, "13700000003");
		reg.findViewById(R.id.getyzm).performClick();
		assertEquals("请输入正确身份证号码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.sfedit, "37010219900101123X");
		reg.findViewById(R.id.getyzm).performClick();
		// Done once the backend has issued a code for the phone and the button shows a countdown
		// ending in s.
		AppRun.waitFor(() -> AppRun.backend.lastCode("13700000003") != null
				&& ((TextView) reg.findViewById(R.id.getyzm)).getText().toString().endsWith("s"));

		type(reg, R.id.nick, "小张");
		type(reg, R.id.yzedit, AppRun.backend.lastCode("13700000003"));
		type(reg, R.id.mmedit, "12345");
		// A 5-character password fails the 6-12 length rule; the code typed is the one the backend
		// issued.
		reg.findViewById(R.id.zhuce).performClick();
		assertEquals("请输入6-12位密码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.mmedit, "zhang123");
		reg.findViewById(R.id.zhuce).performClick();
		AppRun.waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent intent = shadowOf(reg).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Registration returns to MainActivity with exactly CLEAR_TOP and SINGLE_TOP, so the
		// existing main screen is reused.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());

		AppRun.logIn(loginFromHome(main), "13700000003", "zhang123");
		assertTrue(ShareVar.islogin);
		// The new account can log in, and its nickname becomes the user's username.
		assertEquals("小张", ShareVar.user.getUsername());
	}

	@Test
	public void aForgottenPasswordIsChangedWithAnSmsCode() throws Exception {
		MainActivity main = AppRun.start();
		Login login = loginFromHome(main);
		login.findViewById(R.id.wm).performClick();
		LosePW lose = AppRun.next(login, LosePW.class);
		type(lose, R.id.sjedit, "13600000000");
		lose.findViewById(R.id.getyzm).performClick();
		// A phone with no account is refused by the backend, and the refusal is shown as a toast.
		AppRun.waitFor(() -> "手机号未注册或审核不通过重新输入手机号".equals(ShadowToast.getTextOfLatestToast()));
		type(lose, R.id.sjedit, "13800000002");
		lose.findViewById(R.id.getyzm).performClick();
		AppRun.waitFor(() -> AppRun.backend.lastCode("13800000002") != null);
		type(lose, R.id.yzmedit, AppRun.backend.lastCode("13800000002"));
		type(lose, R.id.nmedit, "newpass1");
		lose.findViewById(R.id.ok).performClick();
		AppRun.waitFor(() -> "更改密码成功".equals(ShadowToast.getTextOfLatestToast()));

		// Afterwards a login with another password fails, and one with the new password succeeds.
		AppRun.logIn(loginFromHome(main), "13800000002", "abcdef");
		assertFalse(ShareVar.islogin);
		AppRun.logIn(loginFromHome(main), "13800000002", "newpass1");
		assertTrue(ShareVar.islogin);
	}

	@Test
	public void editTheProfileWithANewAvatar() throws Exception {
		// Auto-login is on, so the app starts logged in.
		AppRun.saveLogin("13912345678", "123456", true);
		MainActivity main = AppRun.start();
		main.findViewById(R.id.btn_setting).performClick();
		Gerenshezhi settings = AppRun.next(main, Gerenshezhi.class);
		((ListView) settings.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		// Item 1 of the settings list opened ModifyInfo, prefilled with the saved nickname.
		ModifyInfo modify = AppRun.next(settings, ModifyInfo.class);
		assertEquals("老王", ((EditText) modify.findViewById(R.id.nickedit)).getText().toString());
		type(modify, R.id.mmedit, "123");
		// Password length is checked before empty fields: a 3-character password is rejected while
		// the nickname is still filled.
		modify.findViewById(R.id.ok).performClick();
		assertEquals("请输入6-12位密码", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.mmedit, "secret88");
		type(modify, R.id.nickedit, "");
		modify.findViewById(R.id.ok).performClick();
		assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());

		// the gallery crops the picked picture into the file it is handed
		modify.findViewById(R.id.hint).performClick();
		// The picker intent names its output file in EXTRA_OUTPUT. A 100x100 JPEG is written there
		// and RESULT_OK comes back with an empty intent, so ModifyInfo must read the image from
		// that file.
		Intent pick = shadowOf(modify).getNextStartedActivity();
		Uri output = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent());

		type(modify, R.id.nickedit, "王警官");
		type(modify, R.id.mmedit, "secret88");
		// the session has run out: the picture is uploaded but the change refused
		ShareVar.getHttpClient().getCookieStore().clear();
		modify.findViewById(R.id.ok).performClick();
		AppRun.waitFor(() -> "登录超时，重新连接".equals(ShadowToast.getTextOfLatestToast()));
		// logged in again, a second save sends the uploaded picture
		Post.Login("13912345678", ShareVar.md5("123456"));
		// System.out is captured during the save and restored in finally, so the checks below can
		// show that neither the new password nor its MD5 was printed.
		PrintStream console = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			modify.findViewById(R.id.ok).performClick();
			AppRun.waitFor(() -> "修改资料成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setOut(console);
		}
		assertFalse(log.toString().contains("secret88"));
		assertFalse(log.toString().contains(ShareVar.md5("secret88")));
		// The backend stores the MD5 of the new password and a new icon name, and it also serves
		// that icon over HTTP.
		Map<String, String> user = user("13912345678");
		assertEquals("王警官", user.get("nickname"));
		assertEquals(ShareVar.md5("secret88"), user.get("password"));
		assertFalse(user.get("icon").equals("u1.png"));
		assertTrue(HttpUtil.getJson("http://server.example:8090/attach/icon/" + user.get("icon")).length() > 0);
		// the app goes on with what was saved, not with what it had at login
		assertEquals("secret88", ShareData.ReadConfig().get("password"));
		main.findViewById(R.id.btn_setting).performClick();
		assertEquals("王警官", ((TextView) AppRun.next(main, Gerenshezhi.class).findViewById(R.id.nickname)).getText().toString());
	}

	@Test
	public void settingsShowTheVersionSaveAutoLoginOpenAboutAndLogOut() throws Exception {
		// Auto-login is off: the app starts logged out, and the test logs in by hand.
		AppRun.saveLogin("13912345678", "123456", false);
		MainActivity main = AppRun.start();
		assertFalse(ShareVar.islogin);
		AppRun.logIn(loginFromHome(main), "13912345678", "123456");
		main.findViewById(R.id.btn_setting).performClick();
		Gerenshezhi settings = AppRun.next(main, Gerenshezhi.class);
		ListView menu = (ListView) settings.findViewById(R.id.listview);
		assertEquals("老王", ((TextView) settings.findViewById(R.id.nickname)).getText().toString());
		// Row 2 shows the app version; clicking it opens no screen.
		View update = menu.getAdapter().getView(2, null, menu);
		assertEquals("当前版本：1.0", ((TextView) update.findViewById(R.id.version)).getText().toString());
		menu.performItemClick(null, 2, 0);
		assertNull(shadowOf(settings).getNextStartedActivity());

		((ToggleButton) menu.getAdapter().getView(3, null, menu).findViewById(R.id.togglebtn_tuisong)).setChecked(true);
		// Checking the toggle on a row fresh from getView still runs its listener, which saves
		// autologin as 1.
		assertEquals("1", ShareData.ReadConfig().get("autologin"));

		// Row 4 opens the about screen, and row 5 logs out to Login and empties the saved
		// username.
		menu.performItemClick(null, 4, 0);
		AppRun.next(settings, Guanyu.class);

		menu.performItemClick(null, 5, 0);
		AppRun.next(settings, Login.class);
		assertFalse(ShareVar.islogin);
		assertEquals("", ShareData.ReadConfig().get("username"));
		AppRun.waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
		// the session is gone: changes are refused
		assertEquals("session超时", Post.Modify("x", "y", "z", null));
		AppRun.mainController.pause().resume();
		// After a resume, the home name field is empty again.
		assertEquals("", ((TextView) main.findViewById(R.id.txt_name)).getText().toString());
	}
}
