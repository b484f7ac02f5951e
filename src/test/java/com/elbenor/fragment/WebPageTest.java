/*
 * Drives WebViewFragment as hosted by DetailActivity and MainActivity. Activities are built from
 * url, title and type extras, and the WebViewClient and WebChromeClient callbacks are called
 * directly. JavascriptBridge methods are called as the page's script would call them. Results are
 * read back from the fragment's views and from Robolectric shadows: action bar visibility,
 * progress, last loaded URL, history navigation counts, started intents and toasts. Each test
 * starts with an empty "account" preference, so buttons that need an account open LoginActivity
 * until a test stores one.
 */
package com.elbenor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elbenor.TestServer;
import com.elbenor.activity.DetailActivity;
import com.elbenor.activity.LoginActivity;
import com.elbenor.activity.MainActivity;
import com.elbenor.activity.SettingActivity;
import com.elbenor.activity.SettingCommonActivity;
import com.elbenor.share.Preferences;
import com.qixiaokeji.pulldownrefresh.PullToRefreshWebView;
import com.qxkj.zwd.R;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The web pages: WebViewFragment in DetailActivity and MainActivity, driven as the page and the user drive them. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	/**
	 * Pages under this root get the "android" bridge and a ts query parameter; other hosts get
	 * neither.
	 */
	private static final String MAIN = "http://demoshop.example/";
	private Application app;
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new TestServer();
		// Clears the stored account before each test, since preferences persist within the
		// application.
		Preferences.put(app, "account", "");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private DetailActivity open(String url, String title, int type) {
		Intent intent = new Intent(app, DetailActivity.class).putExtra("url", url).putExtra("title", title).putExtra("type", type);
		// setup() drives the activity through create, start and resume, so the fragment's view
		// exists on return.
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	private static WebViewFragment page(FragmentActivity activity) {
		return (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detail_content);
	}

	private static String loaded(WebViewFragment page) {
		return shadowOf(page.webView).getLastLoadedUrl();
	}

	private static WebViewClient client(WebViewFragment page) {
		return shadowOf(page.webView).getWebViewClient();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The action bar as "bar logo title left:icon right:icon", each with V, I or G for its visibility. */
	private String bar(WebViewFragment page) {
		// For example, "VGV V:back G:share" means bar visible, logo gone, title visible, left
		// button visible showing back, and right button gone with share.
		View root = page.getView();
		return vis(root, R.id.actionbar) + vis(root, R.id.actionbar_img) + vis(root, R.id.actionbar_title)
				+ button(root, R.id.actionbar_menu_left) + button(root, R.id.actionbar_menu_right);
	}

	private static String vis(View root, int id) {
		int v = root.findViewById(id).getVisibility();
		return v == View.VISIBLE ? "V" : v == View.INVISIBLE ? "I" : "G";
	}

	private String button(View root, int id) {
		ImageButton b = (ImageButton) root.findViewById(id);
		// Gives the resource entry name of the drawable's source, or "-" when the button has no
		// drawable.
		int res = b.getDrawable() == null ? 0 : shadowOf(b.getDrawable()).getCreatedFromResId();
		return " " + vis(root, id) + ":" + (res == 0 ? "-" : app.getResources().getResourceEntryName(res));
	}

	@Test
	public void pageByType() {
		// Types 0 and 1 show the message box with an invisible cart; 12 shows close and share; 13
		// shows close and nothing; 14 shows back and share.
		String[] bars = {"VVG V:message_box I:shopping_cart", "VGV V:message_box I:shopping_cart", "VGV V:back G:share",
				"VGV V:close V:share", "VGV V:close G:-", "VGV V:back V:share"};
		int[] types = {0, 1, 2, 12, 13, 14};
		for (int i = 0; i < types.length; i++) {
			WebViewFragment page = page(open(MAIN + "p.html", "P" + i, types[i]));
			assertEquals("type " + types[i], bars[i], bar(page));
			View left = page.getView().findViewById(R.id.actionbar_menu_left);
			// A badge is added beside the left button only for types 0 and 1.
			assertEquals(types[i] < 2, ((ViewGroup) left.getParent()).getChildAt(1) instanceof BadgeView);
		}
		// Type 15 hides the action bar entirely.
		assertEquals("G", vis(page(open(MAIN + "p.html", "P", 15)).getView(), R.id.actionbar));

		WebViewFragment page = page(open(MAIN + "p.html?a=1", "Title", 2));
		TextView title = (TextView) page.getView().findViewById(R.id.actionbar_title);
		assertEquals("Title", title.getText().toString());
		// setTitle only takes effect after the main looper runs, hence the idle.
		page.new JavascriptBridge().setTitle("From page");
		idle();
		assertEquals("From page", title.getText().toString());

		ProgressBar progress = (ProgressBar) page.getView().findViewById(R.id.progressbar);
		// Starting a page shows the progress bar at 10 before any progress report arrives.
		client(page).onPageStarted(page.webView, loaded(page), null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(10, progress.getProgress());
		shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 60);
		assertEquals(60, progress.getProgress());
		shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 100);
		assertEquals(View.GONE, progress.getVisibility());

		// The existing query gets "&ts=" plus a number appended.
		assertTrue(loaded(page), loaded(page).matches("http://demoshop\\.example/p\\.html\\?a=1&ts=\\d+"));
		page.webView.loadUrl(loaded(page));
		// Loading a URL that already carries ts must not add a second one; the pattern allows
		// exactly one.
		assertTrue(loaded(page), loaded(page).matches("http://demoshop\\.example/p\\.html\\?a=1&ts=\\d+"));
		page.webView.loadUrl("http://other.example/x.html");
		assertEquals("http://other.example/x.html", loaded(page));
		// a page outside the site gets no bridge; the site's pages get it again
		assertNull(shadowOf(page.webView).getJavascriptInterface("android"));
		page.webView.loadUrl(MAIN + "p.html");
		assertTrue(shadowOf(page.webView).getJavascriptInterface("android") != null);
		// The bridge is attached again, and the user agent keeps its app marker.
		assertTrue(page.webView.getSettings().getUserAgentString().contains(";zwd-android;{extendID:"));
	}

	@Test
	public void detailPageFromExtrasAndLinkAndBack() {
		// The link's url parameter is decoded to goods.html?id=3 and resolved against the site
		// root; type 13 gives a close button.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zwd://detail?url=goods.html%3Fid%3D3&title=Goods&type=13"));
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, link).setup().get();
		WebViewFragment page = page(detail);
		assertTrue(loaded(page), loaded(page).startsWith(MAIN + "goods.html?id=3&ts="));
		assertEquals("VGV V:close G:-", bar(page));
		assertEquals("Goods", ((TextView) page.getView().findViewById(R.id.actionbar_title)).getText().toString());

		WebViewFragment.JavascriptBridge bridge = page.new JavascriptBridge();
		// While a back function is set, back runs it on the page instead of navigating.
		bridge.setbackreturn("onBack");
		detail.onBackPressed();
		assertEquals("javascript:onBack()", loaded(page));
		bridge.setbackreturn(null);
		// With two history entries, the first back goes back once and keeps the activity; the next
		// back finishes it.
		shadowOf(page.webView).pushEntryToHistory(MAIN + "goods.html");
		shadowOf(page.webView).pushEntryToHistory(MAIN + "next.html");
		detail.onBackPressed();
		assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
		assertFalse(detail.isFinishing());
		detail.onBackPressed();
		assertTrue(detail.isFinishing());

		// With an upper-case scheme, the ts parameter is still added, and a back press finishes
		// the activity despite two history entries.
		DetailActivity other = open("HTTP://demoshop.example/a.html", "A", 2);
		assertTrue(loaded(page(other)).startsWith("HTTP://demoshop.example/a.html?ts="));
		shadowOf(page(other).webView).pushEntryToHistory(MAIN + "a.html");
		shadowOf(page(other).webView).pushEntryToHistory(MAIN + "b.html");
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}

	@Test
	public void linksGoToOtherAppsOrLoadInPlace() {
		WebViewFragment page = page(open(MAIN + "l.html", "L", 2));
		WebViewClient client = client(page);
		// With activity checks on, starting an intent that no activity resolves throws, which
		// produces the toasts checked below.
		shadowOf(app).checkActivities(true);
		String start = loaded(page);
		assertTrue(client.shouldOverrideUrlLoading(page.webView, "tel:10086"));
		assertEquals("无法拨号", ShadowToast.getTextOfLatestToast());
		client.shouldOverrideUrlLoading(page.webView, "mqqwpa://im/chat?uin=1");
		assertEquals("尚未安装QQ", ShadowToast.getTextOfLatestToast());
		// Neither an unhandled app scheme nor an intent: URI pointing at an internal activity
		// starts anything or changes the loaded page.
		client.shouldOverrideUrlLoading(page.webView, "taobao://item.taobao.com/item.htm?id=1");
		client.shouldOverrideUrlLoading(page.webView,
				"intent:#Intent;component=com.qxkj.zwd/com.elbenor.activity.SettingActivity;end");
		assertNull(shadowOf(page.getActivity()).getNextStartedActivity());
		assertEquals(start, loaded(page));
		client.shouldOverrideUrlLoading(page.webView, MAIN + "in.html");
		// A link on the site is loaded in place with its ts parameter.
		assertTrue(loaded(page).startsWith(MAIN + "in.html?ts="));

		ComponentName taobao = new ComponentName("com.taobao.taobao", "com.taobao.Main");
		// Registers an activity with a VIEW filter for the tmall scheme, so that link now resolves
		// and is started.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(taobao);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("tmall");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(taobao, filter);
		client.shouldOverrideUrlLoading(page.webView, "tmall://page/1");
		assertEquals(Uri.parse("tmall://page/1"), shadowOf(page.getActivity()).getNextStartedActivity().getData());
		// the page's own redirect after the launch is skipped once
		client.shouldOverrideUrlLoading(page.webView, MAIN + "redirect.html");
		client.shouldOverrideUrlLoading(page.webView, MAIN + "after.html");
		assertTrue(loaded(page), loaded(page).startsWith(MAIN + "after.html"));
	}

	@Test
	public void failedPageShowsErrorAndRefreshLoadsItAgain() {
		WebViewFragment page = page(open(MAIN + "e.html", "E", 2));
		String failing = loaded(page);
		// A failed load replaces the page with the bundled error page; refresh later reloads the
		// failed URL.
		client(page).onReceivedError(page.webView, -2, "offline", failing);
		assertEquals("file:///android_asset/error.html", loaded(page));
		page.new JavascriptBridge().refresh();
		idle();
		assertEquals(failing, loaded(page));
	}

	private static void pull(View view) {
		// Drags straight down 390 px (y from 10 to 400) over 150 ms on one pointer.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void pullToRefresh() {
		DetailActivity detail = open(MAIN + "r.html", "R", 2);
		WebViewFragment page = page(detail);
		PullToRefreshWebView pull = (PullToRefreshWebView) detail.findViewById(R.id.pulltorefresh_webview_foods);
		TextView header = (TextView) pull.getChildAt(0);
		client(page).onPageFinished(page.webView, loaded(page));
		pull(pull);
		assertEquals(1, shadowOf(page.webView).getReloadInvocations());
		// After a pull, the header shows the last update time as MM-dd HH:mm.
		assertTrue(header.getText().toString(), header.getText().toString().matches("(?s).*最后更新: \\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, header.getVisibility());
		// The next finished load hides the header again.
		client(page).onPageFinished(page.webView, loaded(page));
		assertEquals(View.GONE, header.getVisibility());

		page.new JavascriptBridge().setPullRefreshEnabled(false);
		pull(pull);
		// With pull disabled, the reload count stays at 1.
		assertEquals(1, shadowOf(page.webView).getReloadInvocations());

		// Type 12 pages ignore the pull.
		DetailActivity noPull = open(MAIN + "r.html", "R", 12);
		pull(noPull.findViewById(R.id.pulltorefresh_webview_foods));
		assertEquals(0, shadowOf(page(noPull).webView).getReloadInvocations());
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void navigationCalls() {
		DetailActivity detail = open(MAIN + "n.html", "N", 2);
		WebViewFragment.JavascriptBridge bridge = page(detail).new JavascriptBridge();
		// Page types 1 to 4 open DetailActivity with screen types 12, 13, 14 and 2.
		int[] pageTypes = {1, 2, 3, 4};
		int[] screenTypes = {12, 13, 14, 2};
		for (int i = 0; i < pageTypes.length; i++) {
			bridge.newopen("x.html", "X", pageTypes[i]);
			Intent opened = next(detail);
			assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals("x.html X " + screenTypes[i],
					opened.getStringExtra("url") + " " + opened.getStringExtra("title") + " " + opened.getIntExtra("type", -1));
		}
		// With share info, page type 3 still maps to 14, and the JSON is passed on unchanged as
		// shareInfo.
		bridge.newopen("s.html", "S", 3, "{\"title\":\"s\"}");
		Intent shared = next(detail);
		assertEquals(14, shared.getIntExtra("type", -1));
		assertEquals("{\"title\":\"s\"}", shared.getStringExtra("shareInfo"));
		bridge.opensecond("o.html", "O", 2);
		assertEquals(13, next(detail).getIntExtra("type", -1));
		bridge.setmyapp();
		assertEquals(SettingActivity.class.getName(), next(detail).getComponent().getClassName());
		bridge.setCommon();
		assertEquals(SettingCommonActivity.class.getName(), next(detail).getComponent().getClassName());
		bridge.appLogin();
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
		// Marks this screen's result as OK for the screen that opened it.
		bridge.refreshPrePage();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		bridge.openMainWnd();
		Intent main = next(detail);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Opening the main screen from a detail screen passes id_registered and finishes the
		// detail screen.
		assertTrue(main.getBooleanExtra("id_registered", false));
		assertTrue(detail.isFinishing());

		DetailActivity closing = open(MAIN + "c.html", "C", 13);
		page(closing).new JavascriptBridge().closeWnd();
		idle();
		assertTrue(closing.isFinishing());

		MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebViewFragment home = (WebViewFragment) mainActivity.getSupportFragmentManager().findFragmentById(R.id.main_content);
		WebViewFragment.JavascriptBridge homeBridge = home.new JavascriptBridge();
		homeBridge.openMainWnd();
		// Inside MainActivity, openMainWnd starts nothing.
		assertNull(next(mainActivity));
		String failing = loaded(home);
		client(home).onReceivedError(home.webView, -2, "offline", failing);
		// After a failed load, login reloads the failed URL once the main looper runs.
		homeBridge.login();
		idle();
		assertEquals(failing, loaded(home));
		RadioGroup tabs = (RadioGroup) mainActivity.findViewById(R.id.radio_group);
		// Menu 3 selects the home tab and menu 2 the user tab.
		homeBridge.gotomenu(3);
		idle();
		assertEquals(R.id.radio_bt_home, tabs.getCheckedRadioButtonId());
		homeBridge.gotomenu(2);
		idle();
		assertEquals(R.id.radio_bt_user, tabs.getCheckedRadioButtonId());
	}

	@Test
	public void unreadBadge() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebViewFragment home = (WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		View left = home.getView().findViewById(R.id.actionbar_menu_left);
		BadgeView badge = (BadgeView) ((ViewGroup) left.getParent()).getChildAt(1);
		WebViewFragment.JavascriptBridge bridge = home.new JavascriptBridge();
		// Counts arrive as strings, as the page sends them.
		bridge.setUnreadMessages("7", MAIN + "messages.html");
		idle();
		assertEquals("7", badge.getText().toString());
		assertTrue(badge.getWidth() > 0 && badge.getHeight() > 0);
		// The badge is laid out inside the left button's horizontal bounds.
		assertTrue(badge.getLeft() >= left.getLeft() && badge.getRight() <= left.getRight());
		bridge.setUnreadMessages("120", MAIN + "messages.html");
		idle();
		// Counts above 99 are shown as "99+".
		assertEquals("99+", badge.getText().toString());
		assertTrue(badge.getWidth() > 0 && badge.getRight() <= left.getRight());
		// Switches away and back to the home tab, so the zero count has to be applied while home
		// is not showing.
		main.findViewById(R.id.radio_bt_user).performClick();
		idle();
		bridge.setUnreadMessages("0", MAIN + "messages.html");
		idle();
		main.findViewById(R.id.radio_bt_home).performClick();
		idle();
		assertEquals(View.GONE, badge.getVisibility());
	}

	/** Clicks the action bar button and returns "Screen url type" of the screen it opens. */
	private static String click(FragmentActivity activity, int id) {
		// The started intent is taken from the given activity's queue, so each click consumes one
		// entry.
		activity.findViewById(id).performClick();
		Intent opened = next(activity);
		// Keeps only the simple class name, for example LoginActivity.
		return opened.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
				+ opened.getStringExtra("url") + " " + opened.getIntExtra("type", -1);
	}

	@Test
	public void messageBoxButton() {
		// A type 0 screen and a type 1 screen, both with the message box and cart buttons.
		DetailActivity home = open(MAIN + "index.html", "", 0);
		DetailActivity weidian = open(MAIN + "weidian.html", "W", 1);
		// Without an account, a click opens LoginActivity carrying the target URL and type 2.
		assertEquals("LoginActivity " + MAIN + "messages.html 2", click(home, R.id.actionbar_menu_left));
		assertEquals("LoginActivity " + MAIN + "cart.html 2", click(weidian, R.id.actionbar_menu_right));
		Preferences.put(app, "account", "u1");
		// Once an account is stored, the same clicks open DetailActivity directly.
		assertEquals("DetailActivity " + MAIN + "messages.html 2", click(home, R.id.actionbar_menu_left));
		assertEquals("DetailActivity " + MAIN + "cart.html 2", click(home, R.id.actionbar_menu_right));
		assertEquals("DetailActivity " + MAIN + "messages.html 2", click(weidian, R.id.actionbar_menu_left));
	}
}
