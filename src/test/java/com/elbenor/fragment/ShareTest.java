/*
 * Tests the share features of the detail page's web view fragment. These cover the action-bar
 * share button with its ShareDialog grid, the bridge's direct share calls, copying, downloading
 * several pictures for the TransmitDialog, and long-press on a picture. Helpers open a
 * DetailActivity with a given page type, fake installed packages and an SMS handler in
 * Robolectric's package manager, and click grid items of the latest dialog. Results are read from
 * started intents, the latest toast and dialog, the clipboard, and the TestServer, which serves
 * setUp's 4×4 PNG.
 */
package com.elbenor.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.elbenor.TestServer;
import com.elbenor.activity.DetailActivity;
import com.elbenor.app.StoragePaths;
import com.elbenor.share.ShareManager;
import com.qxkj.zwd.R;
import com.velvevex.widget.ShareDialog;
import com.velvevex.widget.TransmitDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Sharing: the share dialog, the page's share calls, many pictures to Moments, long-press on a picture. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static final String PAGE = "http://demoshop.example/item.html?id=7&from=app";
	private static final String PIC = "http://demoshop.example/p/1.png";
	private TestServer server;
	private Application app;
	private byte[] png;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		app = RuntimeEnvironment.getApplication();
		// Picture downloads need mounted external storage; the last test unmounts it to check that
		// downloads are refused.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A real 4×4 PNG is encoded so that downloaded files can be compared byte for byte.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		png = out.toByteArray();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private WebViewFragment open(String url, int type) {
		Intent intent = new Intent(app, DetailActivity.class).putExtra("url", url).putExtra("title", "商品").putExtra("type", type);
		DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		return (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detail_content);
	}

	private void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private void installAll() {
		install("com.tencent.mm", 570425345);
		for (String pkg : new String[] {"com.sina.weibo", "com.tencent.mobileqq", "com.qzone", "im.yixin"}) {
			install(pkg, 1);
		}
		ResolveInfo sms = new ResolveInfo();
		sms.activityInfo = new ActivityInfo();
		sms.activityInfo.packageName = "com.android.mms";
		sms.activityInfo.name = "ComposeMessage";
		// The SMS share needs an activity that resolves ACTION_SENDTO for smsto:, and one is
		// registered here as a compose activity.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), sms);
	}

	private static String enc(String text) throws Exception {
		return URLEncoder.encode(text, "UTF-8");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static void clickItem(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// ShareDialog and TransmitDialog hold their grids under different ids, so the id is chosen
		// by the dialog's type.
		GridView grid = (GridView) dialog.findViewById(dialog instanceof ShareDialog ? R.id.share_gridview : R.id.transmit_gd);
		grid.performItemClick(null, position, position);
		idle();
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
	}

	private String clipboard() {
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static void setShareData(WebViewFragment.JavascriptBridge page) throws Exception {
		// Arguments are URL-encoded as a page sends them. The _web data holds title, link, picture
		// and description, and the _wx data uses its own link ending in &wx=1.
		page.setShareData_web(enc("网页 标题"), enc(PAGE), enc(PIC), enc("网页 描述"));
		page.setShareData_wx(enc("微信标题"), enc(PAGE + "&wx=1"), enc(PIC), enc("微信描述"));
	}

	@Test
	public void shareButtonSendsEachDialogItemToItsPlatform() throws Exception {
		WebViewFragment fragment = open(PAGE, 12);
		WebViewFragment.JavascriptBridge page = fragment.new JavascriptBridge();
		// Before any share data is set, the button only toasts a wait message and opens no dialog.
		fragment.getView().findViewById(R.id.actionbar_menu_right).performClick();
		assertEquals("请稍等，正在努力加载", toast());
		assertNull(ShadowDialog.getLatestDialog());

		setShareData(page);
		installAll();
		String wx = PAGE + "&wx=1";
		// Expected target package for each grid position 0 to 7. Positions 0–2 and 6–7 take the
		// _wx link and 3–5 the web link, and positions 4 and 5 send it as title_url instead of
		// url.
		String[] packages = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mm", "com.sina.weibo", "com.tencent.mobileqq", "com.qzone", "im.yixin", "im.yixin"};
		String[] urls = {wx, wx, wx, PAGE, PAGE, PAGE, wx, wx};
		for (int i = 0; i < packages.length; i++) {
			fragment.getView().findViewById(R.id.actionbar_menu_right).performClick();
			clickItem(i);
			Intent sent = started();
			assertEquals(packages[i], sent.getPackage());
			assertEquals(urls[i], sent.getStringExtra(i == 4 || i == 5 ? "title_url" : "url"));
			assertEquals("分享成功", toast());
			// Each successful share dismisses the dialog and toasts success.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}

		shadowOf(app.getPackageManager()).removePackage("com.tencent.mobileqq");
		// appShare from the page opens the same dialog as the button.
		page.appShare();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		clickItem(4);
		assertNull(started());
		// With com.tencent.mobileqq removed, item 4 starts nothing, and the toast appends the
		// error text to the failure message.
		assertEquals("分享失败The QQ app is not installed", toast());
		shadowOf(app.getPackageManager()).removePackage("im.yixin");
		page.appShare();
		idle();
		clickItem(6);
		// With im.yixin removed, item 6 shows a message dialog asking to check the install
		// instead.
		assertEquals("请检查易信是否安装", dialogText());
		// onCancel toasts the cancel message.
		fragment.onCancel(null, 9);
		idle();
		assertEquals("分享取消", toast());

		// type 14, its share data set by the page itself on a taobao page
		String taobao = "http://item.taobao.com/item.htm?id=9";
		WebViewFragment shop = open(taobao, 14);
		// Type 14 pages take their share data from the loaded page, so onPageFinished is fired by
		// hand; the shared url is then the page URL itself.
		shadowOf(shop.webView).getWebViewClient().onPageFinished(shop.webView, taobao);
		shop.getView().findViewById(R.id.actionbar_menu_right).performClick();
		clickItem(1);
		assertEquals(taobao, started().getStringExtra("url"));
	}

	@Test
	public void pageSharesDirectlyWithDecodedArguments() throws Exception {
		WebViewFragment.JavascriptBridge page = open(PAGE, 12).new JavascriptBridge();
		String title = enc("好物 推荐"), link = enc(PAGE), pic = enc(PIC), text = enc("好物 描述");
		// 570425344 is one below the code installAll uses, and shareweixin answers it with a
		// not-installed-or-too-old dialog.
		install("com.tencent.mm", 570425344);
		page.shareweixin(title, link, pic, text);
		idle();
		assertEquals("微信尚未安装或者版本过低", dialogText());
		// The left button closes that dialog; with the package removed, sharepyq then shows a
		// dialog again and starts nothing.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_bt).performClick();
		shadowOf(app.getPackageManager()).removePackage("com.tencent.mm");
		page.sharepyq(title, link, pic);
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(started());

		installAll();
		page.shareweixin(title, link, pic, text);
		page.sharepyq(title, link, pic);
		page.sharesianwb(title, link, pic, text);
		page.shareqqzone(title, link, pic, text);
		page.shareqqfriend(title, link, pic, text);
		page.sharemessage(title, link, pic, text);
		idle();
		Intent sms = started(); // the latest start comes first
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body is the decoded description, with its space turned into a tab, followed by a
		// space and the link.
		assertEquals("好物\t描述 " + PAGE, sms.getStringExtra("sms_body"));
		// The remaining starts come in reverse call order, from shareqqfriend back to shareweixin.
		// The sharepyq intent, fourth here, carries no EXTRA_TEXT, and the sharesianwb text ends
		// with the link.
		String[][] expected = {{"com.tencent.mobileqq", "好物 描述"}, {"com.qzone", "好物 描述"}, {"com.sina.weibo", "好物 描述" + PAGE},
				{"com.tencent.mm", null}, {"com.tencent.mm", "好物 描述"}};
		for (String[] share : expected) {
			Intent sent = started();
			assertEquals(share[0], sent.getPackage());
			assertEquals("好物 推荐", sent.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals(share[1], sent.getStringExtra(Intent.EXTRA_TEXT));
			// Packages containing a q (com.tencent.mobileqq, com.qzone) take the link as
			// title_url; the rest use url.
			assertEquals(PAGE, sent.getStringExtra(share[0].contains("q") ? "title_url" : "url"));
			assertEquals(PIC, sent.getStringExtra("image_url"));
		}
		assertEquals("分享成功", toast());
		// shareToYixinMoments on the ShareManager singleton is given only a url and sends it
		// unchanged.
		ShareManager.getInstance(app).shareToYixinMoments(Collections.singletonMap("url", PAGE + "#yx"));
		assertEquals(PAGE + "#yx", started().getStringExtra("url"));
	}

	@Test
	public void copyPutsTextOnClipboard() throws Exception {
		WebViewFragment fragment = open(PAGE, 12);
		WebViewFragment.JavascriptBridge page = fragment.new JavascriptBridge();
		setShareData(page);
		fragment.getView().findViewById(R.id.actionbar_menu_right).performClick();
		clickItem(8);
		assertEquals("网页 标题 " + PAGE, clipboard());
		assertEquals("内容已经复制到剪贴板", toast());
		page.copytxt(enc("复制 这段 & 那段"));
		idle();
		assertEquals("复制 这段 & 那段", clipboard());
	}

	@Test
	public void manyPicturesToMoments() throws Exception {
		WebViewFragment fragment = open(PAGE, 12);
		WebViewFragment.JavascriptBridge page = fragment.new JavascriptBridge();
		String pic2 = "http://demoshop.example/p/2.png";
		server.answer(PIC, 200, png);
		server.answer(pic2, 200, png);
		// Both pictures go through the proxy to TestServer, which returns the PNG for each; the
		// TransmitDialog appears after the downloads.
		page.shareMultipleToMoments("好物 推荐", PIC + "," + pic2);
		TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof TransmitDialog);
		assertEquals(Arrays.asList(PIC, pic2), Arrays.asList(server.requests.get(0).uri, server.requests.get(1).uri));
		// The first dialog shown is the download progress. Its message names picture 2, the last
		// one fetched, and it is dismissed before the TransmitDialog appears.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("请稍等，正在下载第 2 张图片", shadowOf(progress).getMessage());
		assertFalse(progress.isShowing());
		// Files are numbered in list order under the share download directory, and the last
		// broadcast sent carries the newest file's URI.
		File dir = new File(Environment.getExternalStorageDirectory(), StoragePaths.shareDownloadDir);
		Uri[] uris = {Uri.fromFile(new File(dir, "1.png")), Uri.fromFile(new File(dir, "2.png"))};
		assertArrayEquals(png, Files.readAllBytes(new File(dir, "2.png").toPath()));
		assertEquals(uris[1], shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getData());
		// The share text also lands on the clipboard.
		assertEquals("好物 推荐", clipboard());

		// For each grid item: the target package, the activity class, and the toast shown while
		// that activity is missing.
		String[][] apps = {{"com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "请检查微信是否安装"},
				{"com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity", "请检查手机QQ是否安装"},
				{"com.sina.weibo", "com.sina.weibo.SplashActivity", "请检查微博是否安装"},
				{"com.alibaba.android.babylon", "com.alibaba.android.babylon.biz.InitActivity", "请检查来往是否安装"},
				{"im.yixin", "im.yixin.activity.WelcomeActivity", "请检查易信是否安装"},
				{"com.baidu.tieba", "com.baidu.tieba.LogoActivity", "请检查贴吧是否安装"}};
		// checkActivities makes starting an unregistered component fail, so the first click on
		// each item hits the missing-app toast.
		shadowOf(app).checkActivities(true);
		for (int i = 0; i < apps.length; i++) {
			clickItem(i);
			assertEquals(apps[i][2], toast());
			ComponentName component = new ComponentName(apps[i][0], apps[i][1]);
			// Item 0 is opened with ACTION_SEND_MULTIPLE for images and the others through their
			// launcher ACTION_MAIN entry, so the registered filter must match that.
			IntentFilter filter = new IntentFilter(i == 0 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_MAIN);
			if (i == 0) {
				filter.addDataType("image/*");
			} else {
				filter.addCategory(Intent.CATEGORY_LAUNCHER);
			}
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
			clickItem(i);
			Intent opened = started();
			assertEquals(component, opened.getComponent());
			if (i == 0) {
				// Only item 0 gets the picture URIs as EXTRA_STREAM and the text as Kdescription.
				assertEquals(Arrays.asList(uris), opened.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
				assertEquals("好物 推荐", opened.getStringExtra("Kdescription"));
			}
		}

		page.shareMultipleToMoments("x", PIC + ",http://demoshop.example/p/gone.png");
		// gone.png has no answer and gets a 404, and the whole call ends with the download-failure
		// toast.
		TestServer.await(() -> "图片下载失败".equals(toast()));

		// back while a download waits on a server that never answers (127.0.0.1 is not proxied)
		try (ServerSocket silent = new ServerSocket(0)) {
			// The socket listens but never answers, so the download stays pending while back is
			// pressed.
			page.shareMultipleToMoments("x", "http://127.0.0.1:" + silent.getLocalPort() + "/slow.png");
			TestServer.await(() -> fragment.progressDialog != null);
			Dialog cancelled = fragment.progressDialog;
			cancelled.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("任务已经被取消", toast());
			assertFalse(cancelled.isShowing());
		}
		// After the socket has closed, no later toast replaces the cancel message.
		Thread.sleep(300);
		idle();
		assertEquals("任务已经被取消", toast());

		// With storage unmounted, the call only toasts that no memory card was found.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		page.shareMultipleToMoments("x", PIC);
		idle();
		assertEquals("没有检测到内存卡", toast());
	}

	@Test
	public void longPressOnPictureSavesOrSendsIt() throws Exception {
		WebViewFragment fragment = open(PAGE, 12);
		server.answer(PIC, 200, png);
		install("com.tencent.mm", 570425345);
		String[] pictures = {PIC, "http://demoshop.example/p/gone.png", PIC, PIC};
		int[] buttons = {R.id.dialog_left_bt, R.id.dialog_left_bt, R.id.dialog_right_bt, R.id.dialog_cancel_bt};
		// Robolectric's WebView has no engine to call back the View's long-click listener, so the test calls it.
		View.OnLongClickListener longPress = shadowOf(fragment.webView).getOnLongClickListener();
		// Four rounds, each closing the dialog with its button: save a served picture, save a
		// picture that gets 404, send a picture to com.tencent.mm, and cancel.
		for (int i = 0; i < buttons.length; i++) {
			shadowOf(fragment.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, pictures[i]));
			assertTrue(longPress.onLongClick(fragment.webView));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(buttons[i]).performClick();
			assertFalse(dialog.isShowing());
			if (i == 0) {
				TestServer.await(() -> "图片已经保存到本地".equals(toast()));
				// Saved pictures go to the photo directory under the external root, numbered from
				// 1, and a broadcast carries the file's URI.
				File saved = new File(StoragePaths.externalRoot + StoragePaths.photoDir, "1.png");
				assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
				assertEquals(Uri.fromFile(saved), shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getData());
			} else if (i == 1) {
				TestServer.await(() -> "图片保存失败".equals(toast()));
			} else if (i == 2) {
				idle();
				Intent sent = started();
				assertEquals("com.tencent.mm", sent.getPackage());
				assertEquals(PIC, sent.getStringExtra("image_url"));
				assertEquals("分享成功", toast());
			}
		}
		// The cancel round starts nothing.
		assertNull(started());
	}
}
