/*
 * Robolectric tests that work the settings, general, notification and colour screens by clicking
 * their views, and run the app's update check against a TestServer that answers the URLs
 * registered with it. Each test builds activities with Robolectric, acts through clicks or real
 * touch events, and reads the outcome from started intents, toasts, dialogs, shared preferences,
 * files and web view loads. Work done off the main thread is waited for with TestServer.join or
 * TestServer.await, and main-looper work is run with idle(), so every assertion sees a finished
 * state. setUp first clears what earlier tests can leave behind, because the UpdateManager
 * singleton and check threads can outlive a single test.
 */
package com.elbenor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elbenor.activity.CustomizeActivity;
import com.elbenor.activity.DetailActivity;
import com.elbenor.activity.LoginActivity;
import com.elbenor.activity.MainActivity;
import com.elbenor.activity.SettingActivity;
import com.elbenor.activity.SettingCommonActivity;
import com.elbenor.activity.SettingMessageActivity;
import com.elbenor.app.StoragePaths;
import com.elbenor.fragment.WebViewFragment;
import com.elbenor.TestServer;
import com.qxkj.zwd.R;
import com.velvevex.widget.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The settings screens and the app update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The URL every update check asks; server.answer(UPDATE, ...) decides what the next check
	 * gets.
	 */
	static final String UPDATE = "http://demoshop.example/app/update.json";
	/**
	 * update() puts this into every answer as the download url, so server.answer(APK, ...) serves
	 * the package a download fetches; without an answer for it the download fails, which the third
	 * step of updateFromSettings relies on.
	 */
	static final String APK = "http://demoshop.example/app/zwd.apk";
	Application app;
	TestServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new TestServer();
		// Waits out any check still running from an earlier test and runs the replies it posted,
		// so its dialogs cannot turn up inside this test.
		checked();
		// UpdateManager is reached through getInstance() and so outlives each test's Application;
		// its checkingDialog is cleared so a check here starts without one kept from before.
		UpdateManager.getInstance().checkingDialog = null;
		// Storage stays mounted in every test, so the failed download in updateFromSettings comes
		// from APK having no answer yet, not from storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void settingsRowsOpenTheirScreens() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("当前版本:1.0", ((TextView) settings.findViewById(R.id.setting_version)).getText().toString());
		// No account is saved yet, so the logout row is hidden; the last block saves one and
		// checks a newly built screen.
		assertEquals(View.GONE, settings.findViewById(R.id.setting_logout).getVisibility());
		// The three arrays line up by index: clicking row i must start screens[i] with urls[i] as
		// its url extra, null where the row passes none; help and about both open DetailActivity
		// and differ only in the url.
		int[] rows = {R.id.setting_notification, R.id.setting_common, R.id.setting_customize, R.id.setting_help, R.id.setting_about};
		Class<?>[] screens = {SettingMessageActivity.class, SettingCommonActivity.class, CustomizeActivity.class, DetailActivity.class, DetailActivity.class};
		String[] urls = {null, null, null, "http://demoshop.example/question.html", "http://demoshop.example/about.html"};
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			// getNextStartedActivity also removes the intent it returns, so each pass sees only
			// the start caused by its own click.
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(urls[i], next.getStringExtra("url"));
		}

		// From here on, starting an intent that no installed activity resolves throws
		// ActivityNotFoundException, as on a device, so the first praise click finds no market and
		// must fall back to the toast.
		shadowOf(app).checkActivities(true);
		settings.findViewById(R.id.setting_praise).performClick();
		assertEquals("您的手机还没有应用市场", ShadowToast.getTextOfLatestToast());
		// Registering a resolver for the market details intent makes the same click succeed, and
		// the started intent must carry that market URI.
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.qxkj.zwd"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.market";
		store.activityInfo.name = "com.example.market.Details";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
		settings.findViewById(R.id.setting_praise).performClick();
		assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());

		Preferences.put(app, "account", "u1");
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_logout).getVisibility());
	}

	@Test
	public void generalKeepsLocationAndClearsCache() throws Exception {
		SettingCommonActivity common = Robolectric.buildActivity(SettingCommonActivity.class).setup().get();
		// The row click turns location services on; a newly built screen showing the switch
		// selected proves the choice is stored, not just drawn.
		common.findViewById(R.id.setting_location_services).performClick();
		common = Robolectric.buildActivity(SettingCommonActivity.class).setup().get();
		assertTrue(common.findViewById(R.id.setting_ib_location_services).isSelected());

		LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Only latitude is set, since the page's answer is matched on the text 31.25 alone.
		fix.setLatitude(31.25);
		shadowOf(locations).simulateLocation(fix);
		// With type 2 and a url, DetailActivity holds a WebViewFragment in detail_content whose
		// web view carries a JavaScript bridge named android.
		Intent page = new Intent().putExtra("url", "http://demoshop.example/shop.html").putExtra("type", 2);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, page).setup().get();
		WebViewFragment fragment = (WebViewFragment) detail.getSupportFragmentManager().findFragmentById(R.id.detail_content);
		Object bridge = shadowOf(fragment.webView).getJavascriptInterface("android");
		Method requestLocation = bridge.getClass().getMethod("requestLocation", boolean.class);
		// setAccessible lets invoke call the method even when the bridge's class is not public,
		// which getMethod alone does not allow.
		requestLocation.setAccessible(true);
		requestLocation.invoke(bridge, true);
		// idle() runs what the request posted to the main looper, so the location answer has
		// reached the page before the last loaded URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		String answer = shadowOf(fragment.webView).getLastLoadedUrl();
		assertTrue(answer, answer.startsWith("javascript:getusrelocation('") && answer.contains("31.25"));
		// Clicking the switch itself turns location off again, and the same request must then
		// answer getusrelocation('0') with no fix in it.
		common.findViewById(R.id.setting_ib_location_services).performClick();
		requestLocation.invoke(bridge, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:getusrelocation('0')", shadowOf(fragment.webView).getLastLoadedUrl());

		// One file goes into each of the web cache, the resource cache and the temp folder, and a
		// single clear must empty all three.
		File[] dirs = {new File(app.getCacheDir(), "web"), new File(StoragePaths.externalRoot, StoragePaths.resCacheDir),
				new File(StoragePaths.externalRoot, StoragePaths.tempDir)};
		for (File dir : dirs) {
			dir.mkdirs();
			new FileOutputStream(new File(dir, "a.png")).close();
		}
		common.findViewById(R.id.setting_clear_cache).performClick();
		for (File dir : dirs) {
			// list() returns null for a folder that is gone, so this also requires the folders to
			// stay and only their contents to go; the clearing has finished before any looper
			// idle.
			assertEquals(0, dir.list().length);
		}
		// The wait dialog stays up after the clearing and must close within two seconds of looper
		// time, with the toast shown after it.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(wait.isShowing());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		// actionbar_menu_left is the back button on these screens, and clicking it finishes the
		// activity.
		common.findViewById(R.id.actionbar_menu_left).performClick();
		assertTrue(common.isFinishing());
	}

	@Test
	public void notificationsKeepSwitchesAndReachPush() throws Exception {
		// tpush is the preferences file the push state is read from: registered, account and
		// notification_defaults.
		SharedPreferences push = app.getSharedPreferences("tpush", 0);
		SettingMessageActivity message = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
		// Notifications start off, and sound and vibrate cannot change while they are off: tap()
		// sends real touches that a disabled view ignores, so both settings stay false.
		tap(message.findViewById(R.id.setting_notification_sound));
		tap(message.findViewById(R.id.setting_ib_notification_vibrate));
		assertFalse(Preferences.getBoolean(app, "settingNotificationSound") || Preferences.getBoolean(app, "settingNotificationVibrate"));
		// Turning notifications on registers push, and with no account saved it registers without
		// one.
		tap(message.findViewById(R.id.setting_notification_switch));
		assertTrue(push.getBoolean("registered", false));
		assertNull(push.getString("account", null));
		tap(message.findViewById(R.id.setting_notification_sound));
		tap(message.findViewById(R.id.setting_ib_notification_vibrate));
		// With sound and vibrate both on, the defaults are DEFAULT_SOUND | DEFAULT_VIBRATE, 1 | 2
		// = 3.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, push.getInt("notification_defaults", 0));

		// A new screen must show all three switches on, which proves each one is stored.
		message = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
		int[] kept = {R.id.setting_ib_notification, R.id.setting_ib_notification_sound, R.id.setting_ib_notification_vibrate};
		for (int id : kept) {
			assertTrue(message.findViewById(id).isSelected());
		}
		// Switching off unregisters; switching on again after an account is saved registers under
		// that account, u1.
		tap(message.findViewById(R.id.setting_ib_notification));
		assertFalse(push.getBoolean("registered", false));
		Preferences.put(app, "account", "u1");
		tap(message.findViewById(R.id.setting_ib_notification));
		assertEquals("u1", push.getString("account", null));
		message.findViewById(R.id.actionbar_menu_left).performClick();
		assertTrue(message.isFinishing());
	}

	@Test
	public void coloursRecolourEveryScreen() throws Exception {
		// Index i pairs the action bar colour of the i-th button in rg_color with the colour the
		// back button shows while pressed.
		int[] bars = {R.color.red, R.color.black, R.color.pink, R.color.yellow, R.color.blue_green};
		int[] pressed = {R.color.red_pressed, R.color.black_pressed, R.color.pink_pressed, R.color.yellow_pressed, R.color.blue_green_pressed};
		Class<?>[] screens = {SettingActivity.class, SettingCommonActivity.class, SettingMessageActivity.class, LoginActivity.class, DetailActivity.class};
		// One intent serves every screen, and only DetailActivity reads its url and type.
		Intent page = new Intent().putExtra("url", "http://demoshop.example/shop.html").putExtra("type", 2);
		// These screens are opened before any colour is picked, so they test recolouring of
		// screens already alive, next to fresh ones built after each pick.
		ActivityController<?>[] open = new ActivityController<?>[screens.length];
		for (int s = 0; s < screens.length; s++) {
			open[s] = Robolectric.buildActivity((Class<? extends Activity>) screens[s], page).setup();
		}
		CustomizeActivity customize = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
		RadioGroup group = (RadioGroup) customize.findViewById(R.id.rg_color);
		// Buttons are clicked from the last to the first, so the loop ends on the first colour.
		for (int i = 4; i >= 0; i--) {
			group.getChildAt(i).performClick();
			assertColour(customize, bars[i], pressed[i]);
			for (int s = 0; s < screens.length; s++) {
				// pause() then resume() is what an open screen goes through when the user comes
				// back to it, and the new colour must show by then.
				assertColour(open[s].pause().resume().get(), bars[i], pressed[i]);
				assertColour(Robolectric.buildActivity((Class<? extends Activity>) screens[s], page).setup().get(), bars[i], pressed[i]);
			}
		}
	}

	@Test
	public void updateFromSettings() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Answering version 1.0, the version the screen shows as current, gives the already-latest
		// message, and its left button closes it.
		server.answer(UPDATE, update(1, 1, "1.0"));
		MessageDialog result = check(settings);
		assertEquals("您当前已经是最新版本", dialogText());
		result.findViewById(R.id.dialog_left_bt).performClick();
		assertFalse(result.isShowing());

		// A 404 counts as no network; the request log is cleared first so the count shows that one
		// check asks the server 4 times before it gives up.
		server.answer(UPDATE, 404, new byte[0]);
		server.requests.clear();
		check(settings);
		assertEquals("暂无网络，无法获取版本更新信息", dialogText());
		assertEquals(4, server.requests.size());

		// Version 1.1 with minVersionCode 1 is offered with a choice. Choosing download while APK
		// has no answer fails: the newest dialog is then the download's, and it must close, toast
		// the SD-card message and leave no zhaiweidian_1.1.tmp behind.
		server.answer(UPDATE, update(2, 1, "1.1"));
		check(settings).findViewById(R.id.dialog_right_bt).performClick();
		Dialog failed = ShadowDialog.getLatestDialog();
		TestServer.await(() -> !failed.isShowing());
		assertEquals("无法下载安装文件，请检查SD卡是否挂载", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "zhaiweidian/Update/zhaiweidian_1.1.tmp").exists());

		// 3 * 1024 * 1024 / 2 = 1,572,864 bytes, which is 1.5 × 1,048,576, so the progress text
		// shows 1.50MB of 1.50MB.
		byte[] apk = new byte[3 * 1024 * 1024 / 2];
		server.answer(APK, 200, apk);
		MessageDialog offer = check(settings);
		// The offer shows the content field of the answer, 新版本 1.1.
		assertEquals("新版本 1.1", dialogText());
		offer.findViewById(R.id.dialog_right_bt).performClick();
		assertFalse(offer.isShowing());
		Dialog progress = ShadowDialog.getLatestDialog();
		// installed() waits for the install intent, so the download has ended before the progress
		// views are read.
		Intent install = installed();
		assertEquals("1.50MB/1.50MB", ((TextView) progress.findViewById(R.id.update_progress_text)).getText().toString());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.update_progress)).getProgress());
		File saved = new File(Environment.getExternalStorageDirectory(), "zhaiweidian/Update/zhaiweidian_1.1.apk");
		// The finished file is zhaiweidian_1.1.apk under external storage, opened by a VIEW intent
		// with the Android package MIME type.
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.length, saved.length());
		// With minVersionCode 1 the update is optional, so the settings screen stays open after
		// the install starts.
		assertFalse(settings.isFinishing());

		// Raising minVersionCode to 2 makes the update forced: once the install starts, the
		// settings screen finishes and the process is killed.
		server.answer(UPDATE, update(3, 2, "1.2"));
		check(settings).findViewById(R.id.dialog_right_bt).performClick();
		installed();
		assertTrue(settings.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void quietCheckShowsOnlyANewerVersion() throws Exception {
		server.answer(UPDATE, update(1, 1, "1.0"));
		// Building MainActivity starts a check without a checking dialog; an answer that is not
		// newer shows nothing, so the newest dialog is still the one from before.
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog before = ShadowDialog.getLatestDialog();
		checked();
		assertEquals(before, ShadowDialog.getLatestDialog());

		// APK is answered before the check starts, because the offered version gets downloaded
		// here.
		server.answer(APK, 200, new byte[100]);
		server.answer(UPDATE, update(2, 1, "1.1"));
		Robolectric.buildActivity(MainActivity.class).setup();
		checked();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("新版本 1.1", dialogText());
		// Even after the left button closes the offer, the 1.1 package is still saved, and await
		// polls until the file appears.
		offer.findViewById(R.id.dialog_left_bt).performClick();
		assertFalse(offer.isShowing());
		File saved = new File(Environment.getExternalStorageDirectory(), "zhaiweidian/Update/zhaiweidian_1.1.apk");
		TestServer.await(() -> saved.exists());
	}

	/** Clicks "check for updates" and waits for the answer: the checking dialog shows until then. */
	private MessageDialog check(SettingActivity settings) throws Exception {
		settings.findViewById(R.id.setting_update).performClick();
		ProgressDialog checking = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(checking.isShowing());
		// checked() joins the check thread and runs its posted reply, which must dismiss the
		// checking dialog and leave the result as the newest dialog.
		checked();
		assertFalse(checking.isShowing());
		return (MessageDialog) ShadowDialog.getLatestDialog();
	}

	/** Waits for the running update checks to end and hands their answers on. */
	private static void checked() throws Exception {
		// Threads are joined by name, and every thread named VersionCheckThread must end; idle()
		// then runs on the main thread what they posted.
		TestServer.join("VersionCheckThread");
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent installed() throws Exception {
		// peek leaves the intent in place so getNextStartedActivity can take it straight after;
		// await polls until the download ends in a start.
		TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		return install;
	}

	/**
	 * For example, update(2, 1, "1.1") gives
	 * {"versionName":"1.1","versionCode":2,"minVersionCode":1,"url":APK,"content":"新版本 1.1"}, and
	 * the content is the text the offer dialog shows.
	 */
	private static String update(int code, int min, String name) {
		return "{\"versionName\":\"" + name + "\",\"versionCode\":" + code + ",\"minVersionCode\":" + min
				+ ",\"url\":\"" + APK + "\",\"content\":\"新版本 " + name + "\"}";
	}

	private static String dialogText() {
		// Reads dialog_content of the newest dialog, the view where these tests find each dialog's
		// message.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
	}

	private void assertColour(Activity screen, int bar, int pressed) {
		View actionbar = screen.findViewById(R.id.actionbar);
		// The screen's class name labels a failure, so it is clear which of the five screens kept
		// the old colour.
		assertEquals(screen.getClass().getSimpleName(), app.getColor(bar), ((ColorDrawable) actionbar.getBackground()).getColor());
		View button = screen.findViewById(R.id.actionbar_menu_left);
		// Pressing makes the background drawable switch to its pressed state, and getCurrent gives
		// the ColorDrawable shown for it; the press is undone so later checks start unpressed.
		button.setPressed(true);
		assertEquals(screen.getClass().getSimpleName(), app.getColor(pressed), ((ColorDrawable) button.getBackground().getCurrent()).getColor());
		button.setPressed(false);
	}

	/** A finger's tap: a view that is disabled or not clickable does not answer it. */
	private static void tap(View view) {
		// Down and up are sent 10 ms apart; View posts the click on the up event, so idle() runs
		// it before the caller checks.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
