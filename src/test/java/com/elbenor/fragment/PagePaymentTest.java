/*
 * Exercises the JavaScript bridge of the web view fragment in a detail activity by calling bridge
 * methods directly. The checks read the javascript: URL loaded back into the page, the latest
 * toast and any started intent. Each test gets a fresh TestServer, so network calls go to the
 * local proxy, and the server is stopped afterwards. Results posted to the main thread need idle()
 * first, and results that arrive later are polled with TestServer.await.
 */
package com.elbenor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.elbenor.TestServer;
import com.elbenor.activity.DetailActivity;
import com.elbenor.activity.ViewPhotosActivity;
import com.elbenor.share.Preferences;
import com.qxkj.zwd.R;
import com.qxkj.zwd.wxapi.WXPayEntryActivity;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The page's location, payment, download, picture and copy calls, on a detail page. */
@RunWith(RobolectricTestRunner.class)
public class PagePaymentTest {
	private TestServer server;
	private Application app;
	private DetailActivity activity;
	private WebViewFragment fragment;
	private WebViewFragment.JavascriptBridge page;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, DetailActivity.class).putExtra("url", "http://demoshop.example/pay.html")
				.putExtra("title", "Pay").putExtra("type", 2);
		activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detail_content);
		// JavascriptBridge is an inner class, so it is created on this fragment; calling its
		// methods directly does what the page's script would do.
		page = fragment.new JavascriptBridge();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String pageUrl() {
		// The bridge answers the page by loading javascript: URLs, so the last loaded URL is the
		// latest answer.
		return shadowOf(fragment.webView).getLastLoadedUrl();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void location() throws Exception {
		// With the location-services preference not yet set, the page is answered '0' and a toast
		// asks for location to be enabled, without a dialog.
		page.requestLocation(false);
		idle();
		assertEquals("javascript:getusrelocation('0')", pageUrl());
		assertEquals("请到 设置/通用 开启位置服务", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// Turning the preference on and giving the GPS provider a recent last-known fix lets the
		// request succeed.
		Preferences.put(app, "settingLocationServices", true);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		page.requestLocation(false);
		idle();
		String url = pageUrl();
		assertTrue(url, url.startsWith("javascript:getusrelocation('%7B"));
		// Offset 28 is the length of javascript:getusrelocation(' and length()-2 drops the closing
		// "')", which leaves the URL-encoded JSON; the %7B prefix is an encoded {.
		JSONObject json = new JSONObject(URLDecoder.decode(url.substring(28, url.length() - 2), "UTF-8"));
		assertEquals(31.25, json.getDouble("latitude"), 0);
		assertEquals(121.5, json.getDouble("longtitude"), 0);
		assertEquals("获取当前位置成功", ShadowToast.getTextOfLatestToast());

		// Without any last-known fix, the page is answered 'null'.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		page.requestLocation(false);
		idle();
		assertEquals("javascript:getusrelocation('null')", pageUrl());
		assertEquals("获取当前位置失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alipay() throws Exception {
		// No result is preset with PayTask.setNextResult here, and the test expects
		// payResult(6001) and the failure toast.
		page.alipay("partner=\"1\"&out_trade_no=\"A1\"&total_fee=\"0.01\"");
		TestServer.await(() -> "javascript:payResult(6001)".equals(pageUrl()));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// The resultStatus value in braces, 9000, becomes the payResult argument.
		PayTask.setNextResult("resultStatus={9000};memo={};result={success=\"true\"}");
		page.alipay("partner=\"1\"&out_trade_no=\"A2\"&total_fee=\"0.01\"");
		TestServer.await(() -> "javascript:payResult(9000)".equals(pageUrl()));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wechatPay() throws Exception {
		String order = "{\"appId\":\"wxapp\",\"partnerId\":\"p1\",\"prepayId\":\"pre9\",\"nonceStr\":\"n\","
				+ "\"timeStamp\":\"1700000000\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"s1\"}";
		// Without the package com.tencent.mm installed, appPay only toasts and starts nothing.
		page.appPay(order);
		idle();
		assertEquals("微信尚未安装", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.versionCode = 620823552;
		// Once the package is installed, appPay starts an intent to it whose extras carry the
		// order's fields; wx_req_type is 5.
		shadowOf(app.getPackageManager()).installPackage(wechat);
		page.appPay(order);
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", request.getPackage());
		assertEquals(5, request.getIntExtra("wx_req_type", 0));
		assertEquals("pre9", request.getStringExtra("wx_pay_prepay_id"));
		assertEquals("p1", request.getStringExtra("wx_pay_partner_id"));
		assertEquals("Sign=WXPay", request.getStringExtra("wx_pay_package_value"));
		assertEquals("s1", request.getStringExtra("wx_pay_sign"));

		Intent answer = new Intent(app, WXPayEntryActivity.class).putExtra("wx_resp_type", 5)
				.putExtra("wx_resp_err_code", -2);
		// Creating WXPayEntryActivity from a response intent (type 5, error code -2) hands the
		// result back, and the fragment then loads wxAppPayResult.
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
		idle();
		String url = pageUrl();
		assertTrue(url, url.startsWith("javascript:wxAppPayResult(\""));
		// Offset 26 is the length of javascript:wxAppPayResult(, so the substring starts at the
		// quote. JSONTokener reads that quoted string literal, and its content is then parsed as
		// the response JSON.
		String answered = (String) new JSONTokener(url.substring(26, url.length() - 1)).nextValue();
		assertEquals(-2, new JSONObject(answered).getInt("errCode"));
	}

	@Test
	public void downloadPicturesAndCopy() throws Exception {
		// The web view's download listener answers with an ACTION_VIEW intent for the same URL.
		shadowOf(fragment.webView).getDownloadListener().onDownloadStart("http://demoshop.example/app/zwd.apk",
				"ua", "attachment", "application/vnd.android.package-archive", 1024);
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://demoshop.example/app/zwd.apk"), browser.getData());

		String b = "http://demoshop.example/b.jpg";
		// The first argument is the tapped picture and the second the comma-separated list. b is
		// at index 1, so the viewer opens on page 1 of 3.
		page.openpic(b, "http://demoshop.example/a.jpg," + b + ",http://demoshop.example/c.jpg");
		Intent photos = shadowOf(app).getNextStartedActivity();
		assertEquals(ViewPhotosActivity.class.getName(), photos.getComponent().getClassName());
		ViewPhotosActivity viewer = Robolectric.buildActivity(ViewPhotosActivity.class, photos).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		assertTrue(viewer.isFinishing());

		// copytxt URL-decodes its argument, so each + becomes a space, as the expected clipboard
		// text shows.
		page.copytxt("%E8%AE%A2%E5%8D%95+A1%3A+%C2%A50.01");
		idle();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("订单 A1: ¥0.01", clipboard.getText().toString());
	}
}
