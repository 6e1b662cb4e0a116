/*
 * Test harness that runs the app under Robolectric against a local Backend on port 8090, built
 * from stubs/data. The static backend and mainController are shared by every test, and resetWorld
 * has to run before each one. start opens the app from WelcomeActivity, and next turns the intent
 * a screen started into a live activity. waitFor pumps the main looper while the app's background
 * threads talk to the backend.
 */
package com.branenex.ytjw.external;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import backend.Backend;

import com.branenex.ytjw.external.activity.MainActivity;
import com.branenex.ytjw.external.activity.WelcomeActivity;
import com.branenex.ytjw.external.config.ShareData;
import com.branenex.ytjw.external.config.ShareVar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the app as a user does, from its launcher, against the backend replacement. */
public class AppRun {
	/**
	 * Null while offline; resetWorld builds a new one then.
	 */
	public static Backend backend;
	/** The main screen's lifecycle, to bring it back after a screen above it closes. */
	public static ActivityController<MainActivity> mainController;

	/** Starts the backend once, back at its seeds, and forgets the last run's login. */
	public static void resetWorld() throws Exception {
		if (backend == null) {
			goOnline();
		}
		backend.reset();
		// a device with its storage card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app keeps its login in static fields and in the HTTP client's cookies; clearing them
		// starts each test logged out with no server session.
		ShareVar.islogin = false;
		ShareVar.user = null;
		ShareVar.touxiang_url = "";
		ShareVar.curpage = 0;
		ShareVar.getHttpClient().getCookieStore().clear();
	}

	/** The network goes down: the backend stops answering until it is back. */
	public static void goOffline() {
		backend.stop();
		backend = null;
	}

	/** The network is back: the backend answers again from its seeds, with no sessions. */
	public static void goOnline() throws Exception {
		backend = new Backend(8090, new File("stubs/data"));
	}

	/** Saves a login as Login does, with auto-login on or off. */
	public static void saveLogin(String phone, String password, boolean auto) {
		// ShareData is built on the application before its static writes, as ConfigRulesTest does.
		// The account tests expect start to end logged in when auto is on, and logged out when it
		// is off.
		new ShareData(RuntimeEnvironment.getApplication(), "ytjw_external");
		ShareData.WriteConfig("username", phone);
		ShareData.WriteConfig("password", password);
		ShareData.WriteConfig("autologin", auto ? "1" : "0");
		ShareData.submitConfig();
	}

	/** Runs posted work and waits for the background work until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 20 s deadline is real time because the awaited work runs on other threads; the
		// looper clock moves only by the idles below.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// lets layout passes and short timers run too
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// A real sleep gives those threads time between checks.
			Thread.sleep(50);
		}
	}

	/** The intent of the screen that an activity asked for last, after its posted clicks ran. */
	public static Intent nextIntent(Activity from) {
		// Clicks may post their startActivity call. getNextStartedActivity also removes the
		// intent, so each intent can be taken once.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(from).getNextStartedActivity();
	}

	/** The activity that a screen started last, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = nextIntent(from);
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// Robolectric's getCurrentFocus answers only what a test sets, where a device answers the
		// focused field that Login asks for in onCreate.
		shadowOf(controller.get()).setCurrentFocus(new View(controller.get()));
		// setup runs create, start and resume and makes the window visible; this controller is not
		// kept, unlike mainController.
		return controller.setup().get();
	}

	/** Scrolls a list to its last row and lets it come to rest there, as a fling does. */
	public static void scrollToEnd(AbsListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// setSelection reports no scroll state, so the app's listener is read from AbsListView's
		// private field and told the list came to rest, as after a fling.
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		((AbsListView.OnScrollListener) field.get(list)).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls a list back to its top, pulls it down and lets go. */
	public static void pullDown(AbsListView list) {
		list.setSelection(0);
		// the selection skips the header row, which then has to be scrolled into view
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (list.getFirstVisiblePosition() == 0) {
				break;
			}
			// Each pass scrolls up one list height and gives layout 100 ms; ten passes bound the
			// loop if the top never shows.
			list.scrollListBy(-list.getHeight());
		}
		// from a plain row, below a carousel that keeps its own touches
		float y = list.getChildAt(list.getChildCount() - 1).getTop() + 5;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y + 150, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, y + 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, y + 300, 0));
	}

	/** Types a phone and password on the login screen, logs in and waits for the answer. */
	public static void logIn(Activity login, String phone, String password) throws Exception {
		((EditText) login.findViewById(R.id.sjedit)).setText(phone);
		((EditText) login.findViewById(R.id.mmedit)).setText(password);
		login.findViewById(R.id.denglu).performClick();
		// The wait ends at the first check where the progress bar is GONE, which also holds if the
		// bar was never shown.
		waitFor(() -> login.findViewById(R.id.progressbar).getVisibility() == View.GONE);
	}

	/** Opens the app from its launcher, waits out the splash and returns the main screen. */
	public static MainActivity start() throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Two seconds of looper time wait out the splash; waitFor then also allows for off-thread
		// work before the splash starts the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return mainController.get();
	}
}
