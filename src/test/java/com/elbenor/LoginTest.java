/*
 * Robolectric tests of the login flows against a local TestServer. They cover the account form's
 * validation, network and status errors and signed success; login screens opened on behalf of a
 * page; the forgot and register links; the WeChat sign-in round trip through WXEntryActivity and
 * AccessTokenListener; and logout from settings and from a page's bridge. Success is judged by
 * LoginManager state, the web cookies, stored preferences and the activity result.
 */
package com.elbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.RadioButton;

import com.elbenor.activity.DetailActivity;
import com.elbenor.activity.LoginActivity;
import com.elbenor.activity.MainActivity;
import com.elbenor.activity.SettingActivity;
import com.elbenor.fragment.WebViewFragment;
import com.elbenor.share.LoginManager;
import com.elbenor.share.Preferences;
import com.qxkj.zwd.R;
import com.qxkj.zwd.wxapi.WXEntryActivity;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account and WeChat login, login for a page, and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static final String MAIN = "http://demoshop.example/", LOGIN = MAIN + "app/login";
	private TestServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * A successful login answer has status "1" and a sign made of S plus the user id, so U1 gives
	 * SU1, which the cookie checks rely on.
	 */
	private static String ok(String userid) {
		return "{\"status\":\"1\",\"msg\":\"\",\"userid\":\"" + userid + "\",\"zhaiweidian_sign\":\"S" + userid + "\"}";
	}

	/**
	 * Typing and then clicking runs the screen's own validation and request, as a user would.
	 */
	private static void submit(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.login_edit_count)).setText(account);
		((EditText) login.findViewById(R.id.login_edit_pwd)).setText(password);
		login.findViewById(R.id.login_bt_login).performClick();
	}

	/** Logs in through the login screen, opened with the given intent (or none). */
	private LoginActivity login(Intent intent, String userid) throws Exception {
		// The answer must be registered before the click, because the request may leave at once.
		server.answer(LOGIN, ok(userid));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		submit(login, "13800000000", "secret");
		// The answer arrives asynchronously, so the helper waits on LoginManager state instead of
		// sleeping for a fixed time.
		TestServer.await(() -> LoginManager.isLoggedIn(app));
		return login;
	}

	/** The requests whose URL begins so (other tests' background threads may reach the server too). */
	private List<TestServer.Request> requests(String url) {
		List<TestServer.Request> found = new ArrayList<>();
		for (TestServer.Request request : server.requests) {
			if (request.uri.startsWith(url)) {
				found.add(request);
			}
		}
		return found;
	}

	/**
	 * Null once all cookies for the base URL are gone.
	 */
	private static String cookies() {
		return CookieManager.getInstance().getCookie(MAIN);
	}

	@Test
	public void accountLogin() throws Exception {
		// With notifications on, a successful login is expected to store the account in the tpush
		// preferences file as well.
		Preferences.put(app, "settingNotification", true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// an empty account or password sends nothing and shows the (empty) tip
		submit(login, "", "secret");
		submit(login, "13800000000", "");
		// Validation failures show a toast but no progress dialog and no request; the tip string
		// resolves to empty here.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// a network error shows a toast and dismisses the dialog
		server.answer(LOGIN, 500, new byte[0]);
		submit(login, "13800000000", "secret");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The progress dialog shows as soon as the form is submitted, before the answer arrives.
		assertTrue(dialog.isShowing());
		TestServer.await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());

		// a failed status (sent by the password field's done action) shows its msg and stays
		server.answer(LOGIN, "{\"status\":\"0\",\"msg\":\"wrong password\",\"userid\":\"\",\"zhaiweidian_sign\":\"\"}");
		((EditText) login.findViewById(R.id.login_edit_pwd)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		TestServer.await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
		// The dialog also closes on a failed status, and no login is stored.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing() || LoginManager.isLoggedIn(app));

		// success: a signed POST, both cookies, the login kept, push registered, RESULT_OK
		server.answer(LOGIN, ok("U1"));
		login.findViewById(R.id.login_bt_login).performClick();
		TestServer.await(login::isFinishing);
		List<TestServer.Request> sent = requests(LOGIN);
		// Both empty-field attempts sent nothing, so three requests means the network error, the
		// failed status and this one.
		assertEquals(3, sent.size());
		assertEquals("POST", sent.get(2).method);
		JSONObject body = new JSONObject(sent.get(2).text());
		assertEquals("13800000000", body.getString("telnum"));
		// The sign is the MD5 of the phone number as 32 zero-padded hex digits, the same form that
		// Signer produces.
		byte[] md5 = MessageDigest.getInstance("MD5").digest("13800000000".getBytes("UTF-8"));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), body.getString("sign"));
		// Both cookies come from the answer: the user id and its sign.
		assertTrue(cookies().contains("zhaiweidian_id=U1"));
		assertTrue(cookies().contains("zhaiweidian_sign=SU1"));
		assertEquals("U1", LoginManager.getAccount(app));
		assertEquals("U1", app.getSharedPreferences("tpush", 0).getString("account", null));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void loginForPageFromCartAndMessageBox() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
		// While logged out, the right action-bar button asks for a login and passes the cart page
		// along as url.
		home.findViewById(R.id.actionbar_menu_right).performClick();
		Intent cart = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals(MAIN + "cart.html", cart.getStringExtra("url"));
		// The left button does the same for the message page.
		home.findViewById(R.id.actionbar_menu_left).performClick();
		Intent messages = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), messages.getComponent().getClassName());

		// After the login, the screen opens the page it was asked for, for a result, instead of
		// finishing.
		LoginActivity login = login(messages, "U2");
		ShadowActivity.IntentForResult page = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(DetailActivity.class.getName(), page.intent.getComponent().getClassName());
		assertEquals(MAIN + "messages.html", page.intent.getStringExtra("url"));
		assertEquals("消息中心", page.intent.getStringExtra("title"));
		// The title and type extras are fixed for the message page.
		assertEquals(2, page.intent.getIntExtra("type", 0));
		assertEquals(37, page.requestCode);
		assertFalse(login.isFinishing());
		// The login screen finishes only when the page returns, and it passes RESULT_OK back.
		shadowOf(login).receiveResult(page.intent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void forgotPasswordAndRegister() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each link opens a DetailActivity whose web view loads the matching page with a query
		// appended.
		int[] views = {R.id.login_textview_forget_pwd, R.id.login_bt_register};
		String[] pages = {"forget.html", "register.html"};
		for (int i = 0; i < 2; i++) {
			login.findViewById(views[i]).performClick();
			Intent intent = shadowOf(login).getNextStartedActivity();
			assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
			DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
			WebViewFragment page = (WebViewFragment) detail.getSupportFragmentManager().findFragmentById(R.id.detail_content);
			String url = shadowOf(page.webView).getLastLoadedUrl();
			// Only the prefix is checked, because the query, such as a time stamp, varies.
			assertTrue(url, url.startsWith(MAIN + pages[i] + "?"));
		}
	}

	@Test
	public void weChatLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View weChat = login.findViewById(R.id.login_relative_wechat);

		// without the WeChat app: the tip, nothing sent
		weChat.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ShadowToast.getTextOfLatestToast());
		// With no WeChat package installed, no activity is started for the sign-in.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());

		// with it: the request goes to the app and the waiting dialog shows (cancelable after 5 s)
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wx);
		weChat.performClick();
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", request.getPackage());
		assertEquals("snsapi_userinfo", request.getStringExtra("wx_auth_scope"));
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		assertFalse(shadowOf(waiting).isCancelable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(shadowOf(waiting).isCancelable());

		// the app's answer becomes user info, posted to wx_login_url, and reaches an open page
		Intent open = new Intent(app, DetailActivity.class).putExtra("url", "index.html").putExtra("type", 2);
		// An open detail page of type 2 should receive the login data as a JavaScript call.
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
		WebViewFragment page = (WebViewFragment) detail.getSupportFragmentManager().findFragmentById(R.id.detail_content);
		// another app's broadcast of the login action reaches neither the login screen nor the page
		app.sendBroadcast(new Intent("wechat_login").putExtra("state", 2));
		// Idling delivers the stray broadcast now, so a receiver that reacted to it would have
		// closed the login before WeChat answers.
		shadowOf(Looper.getMainLooper()).idle();
		// Answers for the two stages that AccessTokenListener reads: first access_token and
		// openid, then the user fields.
		server.answer("http://api.weixin.qq.com/sns/oauth2/access_token", "{\"access_token\":\"TK\",\"openid\":\"OP\"}");
		server.answer("http://api.weixin.qq.com/sns/userinfo",
				"{\"nickname\":\"Nick\",\"headimgurl\":\"http://img.example/1.png\",\"unionid\":\"UN\",\"openid\":\"OP\"}");
		server.answer(MAIN + "app/wxlogin", ok("W1"));
		// Extras that the SDK parses into a successful sign-in answer carrying the code CODE.
		Intent answer = new Intent(app, WXEntryActivity.class).putExtra("wx_resp_type", 1)
				.putExtra("wx_resp_err_code", 0).putExtra("wx_resp_code", "CODE").putExtra("wx_resp_state", "demoshop");
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		// WXEntryActivity finishes inside onCreate, whatever the answer.
		assertTrue(entry.isFinishing());
		TestServer.await(login::isFinishing);
		assertFalse(waiting.isShowing());
		// There is one request per stage: the token request carries the app id, secret and code,
		// and the user info request carries the token and openid from the first answer.
		assertEquals(1, requests("http://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=CODE&").size());
		assertEquals(1, requests("http://api.weixin.qq.com/sns/userinfo?access_token=TK&openid=OP").size());
		JSONObject body = new JSONObject(requests(MAIN + "app/wxlogin").get(0).text());
		// The wxlogin body is the user info merged with the token that AccessTokenListener added.
		assertEquals("UN Nick http://img.example/1.png OP TK", body.getString("unionid") + " " + body.getString("nickname")
				+ " " + body.getString("headimgurl") + " " + body.getString("openid") + " " + body.getString("access_token"));
		assertEquals("W1", LoginManager.getAccount(app));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		String js = shadowOf(page.webView).getLastLoadedUrl();
		// The page gets wx_login_params with URL-encoded JSON, so the encoded unionid pair must
		// appear in the script URL.
		assertTrue(js, js.startsWith("javascript:wx_login_params('") && js.contains(URLEncoder.encode("\"unionid\":\"UN\"", "UTF-8")));
	}

	@Test
	public void logoutFromSettingsAndPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioButton weidian = main.findViewById(R.id.radio_bt_weidian);
		RadioButton home = main.findViewById(R.id.radio_bt_home);
		// Once logged in, the weidian tab opens without starting the login screen.
		login(null, "U3");
		weidian.performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		home.performClick();

		// settings' logout button
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_logout).performClick();
		assertTrue(settings.isFinishing());
		assertFalse(LoginManager.isLoggedIn(app));
		// Logout clears the site cookies as well as the stored login.
		assertNull(cookies());
		weidian.performClick();
		Intent ask = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), ask.getComponent().getClassName());
		// Cancelling the login puts the main screen back on the home tab that was checked before.
		shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertTrue(home.isChecked());

		// the page's logout()
		login(null, "U4");
		WebViewFragment page = (WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		Object bridge = shadowOf(page.webView).getJavascriptInterface("android");
		// The bridge's no-argument logout, called by reflection as the page would call it, must
		// have the same effect as the settings button.
		Method logout = bridge.getClass().getMethod("logout");
		logout.setAccessible(true);
		logout.invoke(bridge);
		assertFalse(LoginManager.isLoggedIn(app));
		assertNull(cookies());
		weidian.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
