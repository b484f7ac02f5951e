/*
 * Robolectric tests of the app shell, which run the real activities against a local TestServer
 * that answers the update check. Helpers settle the main looper before reading the fragment in
 * main_content, strip the query from a web view's last URL and call the page's JavaScript bridge
 * by reflection. The tests cover the welcome screen shown only once, tab switching with login
 * gating, the double-back exit, the crash handler and how often the update check runs.
 */
package com.elbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.elbenor.activity.LoginActivity;
import com.elbenor.activity.MainActivity;
import com.elbenor.activity.SettingActivity;
import com.elbenor.activity.WelcomeActivity;
import com.elbenor.app.CrashHandler;
import com.elbenor.app.MyApp;
import com.elbenor.app.UpdateTask;
import com.elbenor.fragment.WebViewFragment;
import com.elbenor.share.Preferences;
import com.qxkj.zwd.R;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The app shell: start, tabs, exit, crash handler and the update task. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
	/**
	 * Every page and request URL in these tests is built from this base.
	 */
	static final String MAIN = "http://demoshop.example/";
	static final String UPDATE = MAIN + "app/update.json";
	/**
	 * A new server is created for each test and stopped after it, so answers do not carry over
	 * between tests.
	 */
	TestServer server;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		// The installed version, so each update check ends after one request and shows nothing.
		server.answer(UPDATE, "{\"versionName\":\"1.0\",\"versionCode\":1,\"minVersionCode\":1,\"url\":\"\",\"content\":\"\"}");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static WebViewFragment shown(MainActivity main) {
		// Fragment transactions are posted to the main looper; idling runs them, so the lookup
		// sees the current tab.
		shadowOf(Looper.getMainLooper()).idle();
		return (WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/** The loaded URL without the time stamp that MyWebView adds. */
	static String loaded(WebViewFragment fragment) {
		// Keeps the part before the first ?, so index.html?t=1 compares as index.html.
		return shadowOf(fragment.webView).getLastLoadedUrl().split("\\?")[0];
	}

	/**
	 * Calls every public bridge method with the given name and argument count, then idles so that
	 * posted UI work runs; if no method matches, nothing happens.
	 */
	static void page(WebViewFragment fragment, String method, Object... args) throws Exception {
		Object bridge = shadowOf(fragment.webView).getJavascriptInterface("android");
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				// Needed when the bridge class is not public, because its public methods are then
				// still inaccessible by reflection.
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() {
		// The application's onCreate must already have set up the request queue, the WeChat API,
		// the location client and the crash handler.
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		assertNotNull(app.getRequestQueue());
		assertNotNull(MyApp.wxApi);
		assertNotNull(app.locationClient);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertFalse(welcome.isFinishing());
		// Tapping the welcome screen opens the main screen and finishes the welcome screen.
		welcome.findViewById(R.id.welcome_root).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(MAIN + "index.html", loaded(shown(main)));

		// A second start skips the welcome layout and goes straight to the main screen.
		WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNull(later.findViewById(R.id.welcome_root));
		assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
		assertTrue(later.isFinishing());
	}

	@Test
	public void tabs() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ShadowActivity shadow = shadowOf(main);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radio_group);
		WebViewFragment home = shown(main);
		// The user tab's page hides the action bar.
		main.findViewById(R.id.radio_bt_user).performClick();
		WebViewFragment user = shown(main);
		assertEquals(MAIN + "user.html", loaded(user));
		assertEquals(View.GONE, user.getView().findViewById(R.id.actionbar).getVisibility());

		// Logged out: weidian asks for a login; a cancel goes back to the user tab.
		main.findViewById(R.id.radio_bt_weidian).performClick();
		ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(37, login.requestCode);
		// A cancelled login must restore the tab that was checked before, along with its fragment.
		shadow.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertEquals(R.id.radio_bt_user, tabs.getCheckedRadioButtonId());
		assertEquals(user, shown(main));

		main.findViewById(R.id.radio_bt_weidian).performClick();
		login = shadow.getNextStartedActivityForResult();
		// Stored before the result arrives, so the main screen sees a logged-in account when it
		// handles RESULT_OK.
		Preferences.put(main, "account", "u1");
		shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
		WebViewFragment weidian = shown(main);
		assertEquals(MAIN + "weidian.html", loaded(weidian));

		// Logged in: weidian shows at once.
		main.findViewById(R.id.radio_bt_home).performClick();
		// Fragments are kept: switching back returns the same instance.
		assertEquals(home, shown(main));
		main.findViewById(R.id.radio_bt_weidian).performClick();
		assertNull(shadow.getNextStartedActivityForResult());
		assertEquals(weidian, shown(main));

		// The page's gotomenu(pos) selects a tab; its login() refreshes every tab.
		page(weidian, "gotomenu", 2);
		assertEquals(R.id.radio_bt_user, tabs.getCheckedRadioButtonId());
		assertEquals(user, shown(main));
		// Reload counts are taken before login(), so that each web view can be checked for exactly
		// one more.
		int[] reloads = new int[3];
		WebViewFragment[] all = {home, weidian, user};
		for (int i = 0; i < 3; i++) {
			reloads[i] = shadowOf(all[i].webView).getReloadInvocations();
		}
		page(user, "login");
		for (int i = 0; i < 3; i++) {
			assertEquals(reloads[i] + 1, shadowOf(all[i].webView).getReloadInvocations());
		}

		// a registration that reaches the stopped screen while weidian's login is open shows weidian
		Preferences.put(main, "account", "");
		main.findViewById(R.id.radio_bt_weidian).performClick();
		// Stops the activity with its state saved, so the new intent arrives while the screen is
		// not visible.
		controller.pause().saveInstanceState(new Bundle()).stop();
		controller.newIntent(new Intent(main, MainActivity.class).putExtra("id_registered", true));
		assertEquals(weidian, shown(main));
	}

	@Test
	public void exit() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		assertEquals("再按一次退出宅微店", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The exit timer is static and real: after its 2 s one press only shows the toast again.
		Thread.sleep(2300);
		main.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// A second press within the window finishes the main screen and, as the next assertion
		// checks, the earlier welcome screen too.
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertTrue(welcome.isFinishing());
		// A screen destroyed only to be recreated (rotation) stays open.
		ActivityController<SettingActivity> rotated = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity before = rotated.get();
		// recreate() must give a new instance, and the old one must not be marked as finishing.
		assertFalse(rotated.recreate().get() == before || before.isFinishing());
	}

	@Test
	public void crash() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// An uncaught exception on any thread goes to the installed CrashHandler, which must show
		// its toast and finish the open activity.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("crash test");
			}
		});
		thread.start();
		// Waits at most 10 s; the uncaught-exception handler runs on the dying thread before it
		// ends, so the toast exists once join returns.
		thread.join(10000);
		assertEquals("应用发生异常，即将退出！", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateTask() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// A resume right after onCreate falls within the period, so it must not check again.
		controller.pause().resume();
		// Advances the main looper's clock by UpdateTask.PERIOD, so the next resume comes after
		// the period.
		shadowOf(Looper.getMainLooper()).idleFor(UpdateTask.PERIOD, TimeUnit.MILLISECONDS);
		// Only the first of these resumes may check; the later ones fall within the new period.
		controller.pause().resume().pause().resume();
		// One check from onCreate, one from the first resume after the period.
		TestServer.await(() -> server.requests.size() >= 2);
		// The extra wait lets any surplus request arrive before the count is checked.
		Thread.sleep(500);
		assertEquals(2, server.requests.size());
		for (TestServer.Request r : server.requests) {
			assertEquals(UPDATE, r.uri);
		}
	}
}
