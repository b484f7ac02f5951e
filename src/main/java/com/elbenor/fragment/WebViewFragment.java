/*
 * Hosts one web page in a pull-to-refresh WebView and lets that page drive native features through
 * a JavaScript bridge registered under the name android. Those features are opening child pages,
 * sharing, picking, cropping and uploading images, location, payments, login and an unread-message
 * badge. Bridge methods run on the WebView's script thread, so most of them pack their request
 * into a Message for the Handler made in onCreate, whose handleMessage does the UI work on the
 * main thread. Results go back to the page by loading javascript: URLs into the same WebView.
 * Picker, crop and child-screen results return through onActivityResult by request code, and the
 * fields those flows need are kept in the saved instance state.
 */
package com.elbenor.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velvevex.pay.PayResultParser;
import com.velvevex.widget.DownImagePopupWindow;
import com.velvevex.widget.ShareDialog;
import com.velvevex.widget.VerticalDialog;
import com.qixiaokeji.listener.ReloadClickListener;
import com.qixiaokeji.pulldownrefresh.PullToRefreshWebView;
import com.qxkj.zwd.R;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elbenor.activity.DetailActivity;
import com.elbenor.activity.LoginActivity;
import com.elbenor.activity.MainActivity;
import com.elbenor.activity.SettingActivity;
import com.elbenor.activity.SettingCommonActivity;
import com.elbenor.activity.ViewPhotosActivity;
import com.elbenor.app.ActivityStack;
import com.elbenor.app.MyApp;
import com.elbenor.app.PicUploader;
import com.elbenor.app.StoragePaths;
import com.elbenor.share.AppInfo;
import com.elbenor.share.DensityUtil;
import com.elbenor.share.FileTypeUtil;
import com.elbenor.share.ImageUploader;
import com.elbenor.share.LoginManager;
import com.elbenor.share.MultiImageSharer;
import com.elbenor.share.Preferences;
import com.elbenor.share.ShareManager;
import com.elbenor.share.StringUtils;
import com.elbenor.webkit.CustomWebChromeClient;
import com.elbenor.webkit.DownloadListener;
import com.elbenor.webkit.LinkWebViewClient;
import com.elbenor.webkit.MyWebView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WebViewFragment extends Fragment implements Handler.Callback,
		PlatformActionListener, CustomWebChromeClient.Listener,
		LinkWebViewClient.PageListener, LinkWebViewClient.ErrorListener {

	private String tag = "WebViewFragment";
	Activity activity;
	private View rootView;
	public MyWebView webView;
	private PullToRefreshWebView pullToRefreshWebView;
	private JavascriptBridge jsBridge;
	/**
	 * Share content for the generic and the WeChat targets. showShareDialog needs both to be
	 * non-null. They are filled by the page's setShareData_web and setShareData_wx calls or by
	 * onPageFinished.
	 */
	private HashMap shareInfo = null;
	private HashMap shareWxInfo = null;
	/**
	 * Created in onCreate on the main thread, so every message posted from bridge, share or
	 * receiver callbacks is handled by handleMessage on the main thread.
	 */
	Handler handler;
	/**
	 * Pending answer for a file input in the page. onFileChooserRequested sets it, and
	 * onActivityResult answers and clears it under request code 40 or 41.
	 */
	private ValueCallback filePathCallback = null;
	private StatusChangeListener statusListener;
	private MenuSelectListener menuListener;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView titleView;
	private ImageView titleImage;
	/**
	 * Shared output file for the crop activity. prepareCropFile creates it lazily, and every later
	 * crop by this fragment instance reuses it.
	 */
	private File cropFile = null;
	/**
	 * Crop size requested by the page. Both values must be non-zero for a picked image to go
	 * through the crop step; a zero in either skips it.
	 */
	private int cropWidth = 0, cropHeight = 0;
	/**
	 * Upload target and field suffix, set by selectpic or uploadproductpic and read by
	 * uploadImage. Both are saved in the instance state so the flow survives the picker activity.
	 */
	private String requestUrl = null;
	private String fileKey = null;
	/**
	 * Name of a page function that goBackOrExit calls instead of navigating back. It is set by
	 * setbackreturn.
	 */
	public String backCallbackName = null;
	ImageUploader imageUploader;
	/**
	 * One progress dialog shared by the single upload, multi-upload and multi-download flows. Each
	 * flow creates it only when it is null and sets it back to null after dismissing it.
	 */
	ProgressDialog progressDialog = null;
	private ProgressDialog locationDialog = null;
	private LBSReceiver lbsReceiver = null;
	private ProgressBar progressBar;
	private String cameraFilePath;
	MultiImageSharer multiImageSharer = null;
	private DownImagePopupWindow downImagePopup = null;
	VerticalDialog popupDialog = null;
	private WeChatLoginReceiver weChatLoginReceiver = null;
	private WeChatPayReceiver weChatPayReceiver = null;
	/**
	 * Set together with failingUrl by onReceivedError. refreshWebView consumes it by loading
	 * failingUrl and clearing the flag.
	 */
	public Boolean isDisconnected;
	public String failingUrl;
	PicUploader uploadTask = null;
	private BadgeView badgeView = null;
	private View actionBar = null;
	private String messageCenterUrl = null;
	/**
	 * Action bar mode chosen in setActionBarMode. 0 and 1 show message and cart buttons, 2, 12 and
	 * 14 show back or close plus share, 13 shows a close button, and 15 shows no action bar.
	 */
	private int type = 0;
	private SimpleDateFormat dateFormat;
	
	private FrameLayout frameLayout = null;
	private ImageView placeholderImage = null;
	private AnimationDrawable loadingAnimation = null;
	/**
	 * Set by refreshWebView and cleared by onPageStarted. It is true only between a refresh
	 * request and the start of the next page load.
	 */
	private boolean reloadPending = false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Restores the fields written by onSaveInstanceState; the keys must match one for one, or
		// a field silently comes back null or zero. This runs after onCreateView, so restored
		// values replace the start URL and type that onCreateView took from the arguments, and
		// onResume then styles the bar for the restored type.
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			ShareSDK.initSDK(getActivity(), "YOUR_SHARESDK_APP_KEY");
			failingUrl = savedInstanceState.getString("mFailingUrl");
			isDisconnected = savedInstanceState.getBoolean("mIsDisconnect");
			shareInfo = (HashMap) savedInstanceState.getSerializable("shareInfo");
			shareWxInfo = (HashMap) savedInstanceState.getSerializable("shareWXInfo");
			cropWidth = savedInstanceState.getInt("cropWidth");
			cropHeight = savedInstanceState.getInt("cropHeight");
			requestUrl = savedInstanceState.getString("requestURL");
			fileKey = savedInstanceState.getString("fileKey");
			cameraFilePath = savedInstanceState.getString("mCameraFilePath");
			messageCenterUrl = savedInstanceState.getString("mMessageCenterURL");
			type = savedInstanceState.getInt("mType");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Bridge and Handler are created once per fragment instance, before onCreateView adds
		// jsBridge to the WebView. isDisconnected starts false and may be overwritten on restore.
		super.onCreate(savedInstanceState);
		jsBridge = new JavascriptBridge();
		handler = new Handler(this);
		isDisconnected = false;
		// Formats the pull-to-refresh "last updated" label as month-day hour:minute.
		dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The camera path and the crop and upload parameters are saved because the process may be
		// killed while a camera, picker or crop activity is in front. Without them,
		// onActivityResult would find no camera file or nothing to upload to.
		super.onSaveInstanceState(outState);
		outState.putString("mFailingUrl", failingUrl);
		outState.putBoolean("mIsDisconnect", isDisconnected);
		outState.putSerializable("shareInfo", shareInfo);
		outState.putSerializable("shareWXInfo", shareWxInfo);
		outState.putInt("cropWidth", cropWidth);
		outState.putInt("cropHeight", cropHeight);
		outState.putString("requestURL", requestUrl);
		outState.putString("fileKey", fileKey);
		outState.putString("mCameraFilePath", cameraFilePath);
		outState.putString("mMessageCenterURL", messageCenterUrl);
		outState.putInt("mType", type);
	}

	@Override
	public void onAttach(Activity activity) {
		// Each receiver is registered only while its field is null, so a repeated attach does not
		// register it twice. The login receiver goes through LocalBroadcastManager, while the
		// location and pay receivers are registered on the Activity. onDetach must unregister each
		// one through the same mechanism.
		super.onAttach(activity);
		this.activity = activity;
		if (lbsReceiver == null) {
			IntentFilter filter = new IntentFilter("request_location");
			lbsReceiver = new LBSReceiver();
			getActivity().registerReceiver(lbsReceiver, filter);
		}
		if (weChatLoginReceiver == null) {
			IntentFilter filter = new IntentFilter("wechat_login");
			weChatLoginReceiver = new WeChatLoginReceiver();
			LocalBroadcastManager.getInstance(activity).registerReceiver(weChatLoginReceiver, filter);
		}
		if (weChatPayReceiver == null) {
			IntentFilter filter = new IntentFilter("wechat_pay_location");
			weChatPayReceiver = new WeChatPayReceiver();
			getActivity().registerReceiver(weChatPayReceiver, filter);
		}
	}

	@Override
	public void onDetach() {
		// Reverses onAttach and nulls each field so the next onAttach registers fresh receivers.
		super.onDetach();
		if (lbsReceiver != null) {
			getActivity().unregisterReceiver(lbsReceiver);
			lbsReceiver = null;
		}
		if (weChatLoginReceiver != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(weChatLoginReceiver);
			weChatLoginReceiver = null;
		}
		if (weChatPayReceiver != null) {
			getActivity().unregisterReceiver(weChatPayReceiver);
			weChatPayReceiver = null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		// Dialogs and popups still showing are dismissed before destruction; a window left open
		// after its host is destroyed is reported as leaked by the platform.
		if (webView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			webView.reload();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (downImagePopup != null && downImagePopup.isShowing()) {
			downImagePopup.dismiss();
			downImagePopup = null;
		}
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
			popupDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// WebView.onResume and onPause exist only from Honeycomb on, hence the version checks here
		// and in onPause. The bar style is reapplied on every resume, so a colour changed in
		// settings shows when the user returns.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && webView != null) {
			webView.onResume();
		}
		applyActionBarStyle();
	}

	/**
	 * Maps the saved actionbar_color preference to a background colour and a button selector: 1
	 * dark, 2 pink, 3 yellow, 4 blue-green, and 0 or any other value red. It also assigns the
	 * actionBar field that setActionBarMode reads. The first setActionBarMode call, from
	 * onCreateView, therefore runs while actionBar is still null.
	 */
	private void applyActionBarStyle() {
		int bgColorResource = R.color.red_bg;
		int buttonBg = R.drawable.actionbar_bt_bg_selector;
		int color = Preferences.getInt(activity.getApplicationContext(),
				"actionbar_color");
		actionBar = rootView.findViewById(R.id.actionbar);
		View actionBarLeft = rootView.findViewById(R.id.actionbar_menu_left);
		View actionBarRight = rootView.findViewById(R.id.actionbar_menu_right);
		switch (color) {
		case 1: {
			bgColorResource = R.color.actionbar_bg_dark;
			buttonBg = R.drawable.actionbar_bt_bg_dark_selector;
			break;
		}
		case 2: {
			bgColorResource = R.color.actionbar_bg_pink;
			buttonBg = R.drawable.actionbar_bt_bg_pink_selector;
			break;
		}
		case 3: {
			bgColorResource = R.color.yellow;
			buttonBg = R.drawable.actionbar_bt_bg_yellow_selector;
			break;
		}
		case 4: {
			bgColorResource = R.color.blue_green;
			buttonBg = R.drawable.actionbar_bt_bg_blue_green_selector;
			break;
		}
		case 0:
		default:
			bgColorResource = R.color.red_bg;
			buttonBg = R.drawable.actionbar_bt_bg_selector;
			break;
		}
		if (actionBarLeft != null) {
			actionBarLeft.setBackgroundResource(buttonBg);
		}
		if (actionBarRight != null) {
			actionBarRight.setBackgroundResource(buttonBg);
		}
		
		// Type 15 is hidden here because setActionBarMode could not hide the bar while actionBar
		// was still null.
		if (actionBar != null) {
			// type 15 shows the page without an action bar
			if (type == 15) {
				hideActionBar();
			}
			actionBar.setBackgroundResource(bgColorResource);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree is built once and cached in rootView. When the fragment's view is
		// recreated, the same tree, WebView and loaded page are returned without reloading.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_foods, null);
			pullToRefreshWebView = (PullToRefreshWebView) rootView
					.findViewById(R.id.pulltorefresh_webview_foods);
			webView = (MyWebView) pullToRefreshWebView.getRefreshableView();
			// Exposes jsBridge to page scripts as window.android. Each @JavascriptInterface method
			// of JavascriptBridge becomes callable as android.methodName(...).
			webView.addJavascriptInterface(jsBridge, "android");
			final LinkWebViewClient linkWebViewClient = new LinkWebViewClient(
					getActivity());
			linkWebViewClient
					.setPageListener(this);
			linkWebViewClient
					.setErrorListener(this);
			webView.setWebViewClient(linkWebViewClient);
			CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient(
					getActivity());
			
			customWebChromeClient.setCustomWebChromeClientListener(this);
			webView.setWebChromeClient(customWebChromeClient);

			webView.setDownloadListener(new DownloadListener(getActivity()));
			pullToRefreshWebView
					.setOnRefreshListener(new PullRefreshListener(this));
			String url = getArguments().getString("url");
			// failingUrl starts as the first URL, so refreshWebView has something to load when no
			// page is in history yet.
			this.failingUrl = url;
			if (url != null) {
				webView.loadUrl(url);
			}
			setActionBarMode(getArguments().getInt("type"));
			setTitleText(getArguments().getString("title"));
			// Type 12 pages start with pull-to-refresh off; the page can switch it later through
			// setPullRefreshEnabled.
			if (getArguments().getInt("type") == 12) {
				pullToRefreshWebView.setPullRefreshEnabled(false);
			}
			progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
			registerLongClickListener();
		}
		// A view can have only one parent, so the cached tree is detached from its old container
		// before the framework adds it again. Adding it while still attached throws
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void setTitleText(String text) {
		// Does nothing until setActionBarMode has looked up titleView, and nothing for a null
		// text.
		if (titleView != null && text != null) {
			titleView.setText(text);
		}
	}

	/**
	 * Request code 37 is shared with the login and settings screens. A RESULT_OK from any of them
	 * makes onActivityResult refresh this page and pass RESULT_OK up to this fragment's own
	 * activity, so a chain of detail screens refreshes back to the first.
	 */
	final void openDetailPage(String url, String title, int type) {
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		startActivityForResult(intent, 37);
	}

	/**
	 * Same as openDetailPage, but also hands the page's share string to the new screen as the
	 * shareInfo extra.
	 */
	private void openDetailPageWithShare(String url, String title, int type,
			String shareInfo) {
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("shareInfo", shareInfo);
		startActivityForResult(intent, 37);
	}

	public void setMenuSelectListener(MenuSelectListener listener) {
		menuListener = listener;
	}

	/**
	 * Views are looked up lazily and kept, so later calls only reconfigure them. Type 15 returns
	 * before any lookup only when actionBar is already known. Types without a case below (3 to 11,
	 * or 15 on the first call) leave the buttons as they were.
	 */
	public void setActionBarMode(int type) {
		this.type = type;
		if (actionBar != null) {
			if (type == 15) {
				actionBar.setVisibility(View.GONE);
				return;
			}
			actionBar.setVisibility(View.VISIBLE);
		}
		if (leftButton == null) {
			leftButton = (ImageButton) rootView
					.findViewById(R.id.actionbar_menu_left);
		}
		if (rightButton == null) {
			rightButton = (ImageButton) rootView
					.findViewById(R.id.actionbar_menu_right);
		}
		if (titleView == null) {
			titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
		}
		if (titleImage == null) {
			titleImage = (ImageView) rootView.findViewById(R.id.actionbar_img);
		}
		// Every mode replaces the root view's click listener with a ReloadClickListener on the
		// WebView.
		rootView.setOnClickListener(new ReloadClickListener(webView));
		switch (type) {
		case 0:
			titleImage.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			leftButton.setImageResource(R.drawable.message_box);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setImageResource(R.drawable.shopping_cart);
			// INVISIBLE, unlike GONE, keeps the button's space in the layout.
			rightButton.setVisibility(View.INVISIBLE);
			// Types 0 and 1 share one badge attached to the left message button. It is created
			// once and later updated by message 52 from setUnreadMessages.
			if (badgeView == null) {
				badgeView = new BadgeView(activity, leftButton);
				badgeView.a(DensityUtil.dp2px(activity, 27.0F),
						DensityUtil.dp2px(activity, 5.0F));
				badgeView.setBadgePosition(1);
				badgeView.setBackgroundResource(R.drawable.background_badgerview);
				badgeView.setTextColor(Color.RED);
				badgeView.setTypeface(Typeface.DEFAULT);
				badgeView.setTextSize(12.0F);
			}
			rightButton.setOnClickListener(new CartButtonClickListener(this));
			leftButton
					.setOnClickListener(new MessageBoxButtonClickListener(this));
			break;
		case 1:
			leftButton.setImageResource(R.drawable.message_box);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setImageResource(R.drawable.shopping_cart);
			rightButton.setVisibility(View.INVISIBLE);
			if (badgeView == null) {
				badgeView = new BadgeView(activity, leftButton);
				badgeView.a(DensityUtil.dp2px(activity, 27.0F),
						DensityUtil.dp2px(activity, 5.0F));
				badgeView.setBadgePosition(1);
				badgeView.setBackgroundResource(R.drawable.background_badgerview);
				badgeView.setTextColor(Color.RED);
				badgeView.setTypeface(Typeface.DEFAULT);
				badgeView.setTextSize(12.0F);
			}
			rightButton
					.setOnClickListener(new CartButtonClickListener(this));
			leftButton.setOnClickListener(new MessageBoxButtonClickListener(this));
			titleImage.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			break;
		case 2:
			titleView.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			leftButton
					.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
			leftButton.setImageResource(R.drawable.back);
			leftButton.setOnClickListener(new BackButtonListener(this));
			// Type 2 wires the share listener but hides the button, while types 12 and 14 show it.
			rightButton.setVisibility(View.GONE);
			rightButton
					.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
			rightButton.setImageResource(R.drawable.share);
			rightButton.setOnClickListener(new ShareButtonListener(this));
			break;
		case 12:
			titleView.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			leftButton
					.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
			leftButton.setImageResource(R.drawable.close);
			leftButton.setOnClickListener(new BackButtonListener(this));
			rightButton.setVisibility(View.VISIBLE);
			rightButton
					.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
			rightButton.setImageResource(R.drawable.share);
			rightButton.setOnClickListener(new ShareButtonListener(this));
			break;
		case 13:
			titleView.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			leftButton
					.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
			leftButton.setImageResource(R.drawable.close);
			// Only type 13 uses CloseButtonListener. goBackOrExit also treats type 13 specially by
			// stepping back through web history.
			leftButton.setOnClickListener(new CloseButtonListener(this));
			rightButton.setVisibility(View.GONE);
			break;
		case 14:
			titleView.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			leftButton
					.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
			leftButton.setImageResource(R.drawable.back);
			leftButton.setOnClickListener(new BackButtonListener(this));
			rightButton.setVisibility(View.VISIBLE);
			rightButton
					.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
			rightButton.setImageResource(R.drawable.share);
			rightButton.setOnClickListener(new ShareButtonListener(this));
			break;
		}
	}

	public void openLoginPage() {
		// Uses request code 37, so a successful login refreshes this page through
		// onActivityResult.
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivityForResult(intent, 37);
	}

	public void hideActionBar() {
		if (actionBar != null) {
			actionBar.setVisibility(View.GONE);
		}
	}

	public void showShareDialog() {
		// Both share maps must be present. Right after a page starts loading they may still be
		// missing, so the user gets a please-wait toast instead. The fragment itself is set as the
		// listener, so results come back to onComplete, onError and onCancel here.
		if (shareInfo != null && shareWxInfo != null) {
			final ShareDialog shareDialog = new ShareDialog(activity,
					R.style.MyDialog);
			ShareManager shareManager = ShareManager.getInstance(activity);
			shareManager.setDataMap(shareInfo);
			shareManager.setDefaultDataMap(shareWxInfo);
			shareManager.setListener(this);
			shareDialog.setShareListener(shareManager);
			shareDialog.show();
		} else {
			AppInfo.showToast(activity, "请稍等，正在努力加载", Toast.LENGTH_SHORT);
		}
	}

	public void setStatusChangeListener(StatusChangeListener listener) {
		statusListener = listener;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The bar restarts at 10 for every load, and reloadPending is cleared because the load
		// requested by refreshWebView has now begun.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(10);
		this.reloadPending = false;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Values at or below the starting 10 are ignored so the bar never moves backwards. For
		// example, 5 is ignored, 60 moves the bar to 60, and 100 hides it until the next
		// onPageStarted.
		if (newProgress > 10) {
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setProgress(newProgress);
			}
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Ends any pull-down refresh animation and stamps the current time into its label, whether
		// or not a pull started the load.
		pullToRefreshWebView.onPullDownRefreshComplete();
		updateRefreshTime();
		// Pages outside the app's own domain whose URL contains either keyword get default share
		// data: a fixed title, the current URL, the page title and the default share picture. Both
		// maps get the same content, replacing whatever the previous page had set, so the share
		// button works on pages that never call setShareData_web.
		if (!url.toLowerCase(Locale.ENGLISH).contains(activity.getString(R.string.url_domain)) && titleView != null
				&& (url.toLowerCase(Locale.ENGLISH).contains("taobao")
				|| url.toLowerCase(Locale.ENGLISH).contains("tmall") && activity != null)) {
			this.shareInfo = new HashMap();
			this.shareInfo.put(ShareManager.KEY_TITLE, "分享一个链接给你");
			this.shareInfo.put(ShareManager.KEY_URL, view.getUrl());
			this.shareInfo.put(ShareManager.KEY_PIC, activity.getString(R.string.url_share_default));
			this.shareInfo.put(ShareManager.KEY_TEXT, view.getTitle());
			this.shareWxInfo = new HashMap();
			this.shareWxInfo.put(ShareManager.KEY_TITLE, "分享一个链接给你");
			this.shareWxInfo.put(ShareManager.KEY_URL, view.getUrl());
			this.shareWxInfo.put(ShareManager.KEY_PIC, activity.getString(R.string.url_share_default));
			this.shareWxInfo.put(ShareManager.KEY_TEXT, view.getTitle());
		}
	}
	
	private void updateRefreshTime() {
    	String pullReleaseText = formatTime(System.currentTimeMillis());
    	pullToRefreshWebView.setLastUpdatedLabel(pullReleaseText);
    }
	
	private String formatTime(long milliseconds) {
		// A time of zero yields an empty label rather than the epoch.
		return 0L == milliseconds ? "" : dateFormat.format(new Date(milliseconds));
	}

	public void payWithAlipay(String orderStr) {
		// Runs PayRunnable on a new thread so the payment call does not hold the main thread.
		// handleMessage case 51 hands a result string to showPayResult.
		new Thread(new PayRunnable(this, orderStr)).start();
	}

	public void payWithWechat(String jsonStr) {
		AppInfo.logDebug(jsonStr);
		// Fields are read with optString, so a missing key becomes an empty string rather than an
		// exception; only malformed JSON aborts, and that is just printed. When the app is
		// missing, the notice goes through message 48 because appPay reaches this method from the
		// bridge thread.
		try {
			JSONObject json = new JSONObject(jsonStr);
			AppInfo.logDebug(json.toString());
			PayReq req = new PayReq();
			req.appId = json.optString("appId");
			req.partnerId = json.optString("partnerId");
			req.prepayId = json.optString("prepayId");
			req.nonceStr = json.optString("nonceStr");
			req.timeStamp = json.optString("timeStamp");
			req.packageValue = json.optString("packageValue");
			req.sign = json.optString("sign");
			
			IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, MyApp.wxAppId);
			if (wxApi.isWXAppInstalled()) {
				wxApi.sendReq(req);
			} else {
				Message msg = Message.obtain();
				msg.what = 48;
				msg.obj = "微信尚未安装";
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Main-thread dispatcher keyed by what: 3, 4, 5, 6, 25 and 31 share; 9 and 10 forward to
		// the listeners; 11 refreshes; 12, 23 and 24 report share results; 26 copies; 27 sets the
		// title. Continuing: 34 and 50 track uploads, 38 closes, 39 handles location, 46 tracks
		// downloads, 47 opens the share dialog, 48 toasts, 51 shows a pay result and 52 updates
		// the badge.
		switch (msg.what) {
		case 3:
			shareToQzone((HashMap) msg.obj);
			break;
		case 4:
			shareToWeibo((HashMap) msg.obj);
			break;
		case 5:
			shareToWechat((HashMap) msg.obj);
			break;
		case 6:
			shareToWechatMoments((HashMap) msg.obj);
			break;
		case 9:
			// arg1 carries a status code; the bridge's login posts 7.
			if (statusListener != null) {
				statusListener.onStatusChanged(msg.arg1);
			}
			break;
		case 10:
			if (menuListener != null) {
				menuListener.onMenuSelected(msg.arg1);
			}
			break;
		case 11:
			refreshWebView();
			break;
		case 12:
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case 23:
			Toast.makeText(activity, "分享失败" + msg.obj, Toast.LENGTH_SHORT)
					.show();
			break;
		case 24:
			Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
			break;
		case 25:
			shareToQq((HashMap) msg.obj);
			break;
		case 26:
			ShareManager.getInstance(activity).copyToClipboard((String) msg.obj);
			break;
		case 27:
			titleView.setText((String) msg.obj);
			break;
		case 31: {
			ShareManager shareManager = ShareManager.getInstance(activity);
			shareManager.setListener(this);
			shareManager.shareToSms((HashMap) msg.obj);
			break;
		}
		case 34:
			// A single-image upload life cycle keyed by arg1. 35 opens a cancellable wait dialog,
			// 36 closes it and runs the returned script, and 42 passes a progress value to the
			// page's picturcloading.
			if (msg.arg1 == 35) {
				if (activity != null) {
					progressDialog = ProgressDialog.show(activity, null,
							"请稍等，正在上传...");
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog
							.setOnCancelListener(new UploadCancelListener(this));
				}
			} else if (msg.arg1 == 36) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				String command = (String) msg.obj;
				if (webView != null && command != null) {
					// A reply starting with error resets the page's preview through
					// previewNewPicture with empty values; any other reply is run as script as it
					// stands.
					if (command.startsWith("error")) {
						Toast.makeText(activity, "上传失败了 :(",
								Toast.LENGTH_SHORT).show();
						webView.loadUrl("javascript:previewNewPicture('',1,0,'','')");
					} else {
						webView.loadUrl("javascript:" + command);
					}
				}
			} else if (msg.arg1 == 42) {
				if (webView != null) {
					webView.loadUrl("javascript:" + "picturcloading(" + msg.obj
							+ ")");
				}
			}
			break;
		case 38:
			ActivityStack.getInstance().remove(activity);
			break;
		case 39:
			// obj is the silence flag from requestLocation. Only a non-silent request with
			// location enabled gets a wait dialog, which LBSReceiver later dismisses.
			boolean displayProgressbar = (Boolean) msg.obj;
			boolean enabled = Preferences.getBoolean(
					activity.getApplicationContext(), "settingLocationServices");
			if (!displayProgressbar && enabled && activity != null) {
				locationDialog = ProgressDialog.show(activity, null,
						"请稍等，正在获取当前位置...");
			}
			MyApp myApp = (MyApp) activity.getApplicationContext();
			// There are three outcomes. Disabled sends '0' to getusrelocation, and a non-zero
			// location code sends an empty string at once. Otherwise nothing is sent here, and the
			// answer arrives later through LBSReceiver.
			if (!enabled) {
				AppInfo.showToast(activity, "请到 设置/通用 开启位置服务",
						Toast.LENGTH_SHORT);
				webView.loadUrl("javascript:getusrelocation('0')");
			} else if (myApp.getLocationCode() != 0) {
				// no fix comes, so no broadcast dismisses the wait dialog
				if (locationDialog != null) {
					locationDialog.dismiss();
					locationDialog = null;
				}
				if (!displayProgressbar) {
					AppInfo.showToast(activity, "请求位置失败", Toast.LENGTH_SHORT);
				}
				webView.loadUrl("javascript:getusrelocation('')");
			}
			break;
		case 46:
			// Every branch of this inner switch returns, so case 46 never falls through into case
			// 47.
			switch (msg.arg1) {
			case 43:
				// arg1 43 reports the number of the image being downloaded. The dialog is created
				// on the first report and only its text changes afterwards; the Back key on it
				// goes to TaskCancelKeyListener.
				if (progressDialog == null && activity != null) {
					progressDialog = ProgressDialog.show(activity, null,
							"请稍等，正在下载第" + msg.obj + "张图片按返回键取消任务");
					progressDialog.setOnKeyListener(new TaskCancelKeyListener(this));
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.setMessage("请稍等，正在下载第 " + msg.obj + " 张图片");
				}
				return true;
			case 45:
				// arg1 45 ends the download task and toasts obj when present, for example the
				// missing-storage notice from shareMultipleToMoments.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (msg.obj != null) {
					AppInfo.showToast(activity, msg.obj.toString(), Toast.LENGTH_SHORT);
				}
				return true;
			default:
				return true;
			}
		case 47:
			showShareDialog();
			break;
		case 48:
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case 50:
			handleUploadMessage(msg);
			break;
		case 51:
			if (activity != null && webView != null) {
				showPayResult((String) msg.obj);
			}
			break;
		case 52:
			// The count is capped for display: 150 shows 99+, 7 shows 7, and 0 or less sets the
			// text to 0.
			if (badgeView != null) {
				Integer pendingCount = (Integer) msg.obj;
				if (pendingCount > 99) {
					badgeView.setText("99+");
					if (!badgeView.isShown()) {
						badgeView.a();
					}
				} else if (pendingCount > 0) {
					badgeView.setText(pendingCount + "");
					if (!badgeView.isShown()) {
						badgeView.a();
					}
				} else {
					badgeView.setText("0");
					if (badgeView.isShown()) {
						badgeView.b();
					}
				}
			}
			break;
		}
		return true;
	}

	public void showPayResult(String resultInfo) {
		// 解析支付结果
		PayResultParser resultParser = new PayResultParser(resultInfo);
		resultParser.parse();
		// 8000 means the result is still being confirmed, and any other status counts as a
		// failure.
		String resultStatus = resultParser.getResultStatus();
		// 判断resultStatus 为“9000”则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.equals(resultStatus, "8000")) {
			Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
		}
		// The raw status is inserted unquoted, so the page gets it as a literal, for example
		// payResult(9000).
		String payResult = "javascript:payResult(" + resultStatus + ")";
		webView.loadUrl(payResult);
	}

	private void handleUploadMessage(Message msg) {
		// Tracks a PicUploader batch keyed by arg1: 65537 start, 65538 one image done, 65539 all
		// done, 65540 network failure. The start dialog is created only if none is open, and the
		// Back key on it goes to UploadKeyListener.
		switch (msg.arg1) {
		case 65537:
			if (progressDialog == null && activity != null) {
				progressDialog = ProgressDialog.show(activity, null, "开始上传,按返回键可取消任务 ");
				progressDialog.setOnKeyListener(new UploadKeyListener(WebViewFragment.this));
			}
			break;
		case 65538:
			// arg2 1 means the image succeeded and obj is a script to run; otherwise the page
			// preview is reset. The dialog then shows completed over total from uploadTask, for
			// example 3 / 5.
			if (msg.arg2 == 1) {
				webView.loadUrl("javascript:" + msg.obj);
			} else {
				webView.loadUrl("javascript:previewNewPicture('',1,0,'','')");
			}
			if (progressDialog != null && progressDialog.isShowing() && uploadTask != null) {
				progressDialog.setMessage("请稍等，已经完成 " + uploadTask.getCompletedCount() + " / " + uploadTask.getTotalCount());
			}
			break;
		case 65539:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			break;
		case 65540:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// A network failure also cancels the rest of the batch before the toast.
			if (uploadTask != null) {
				uploadTask.cancel();
			}
			AppInfo.showToast(activity, "网络异常", Toast.LENGTH_LONG);
			break;
		}
	}

	public void startUpload(int cropWidth, int cropHeight, final String requestURL,
			String fileFieldName, int maxCount, int imageSource) {
		// Starts a multi-image PicUploader with the field name given by the bridge. Its picker
		// result reaches it through onActivityResult under request code 49.
		uploadTask = new PicUploader(this, requestURL, fileFieldName);
		uploadTask.startPicker(maxCount);
		uploadTask.setListener(new PicUploadCallback(this));
	}

	public void refreshWebView() {
		AppInfo.logDebug("webViewRefresh");
		// Chooses how to retry. After a recorded load error it loads failingUrl and clears the
		// flag. On the error.html page it steps back if history allows, else loads failingUrl. On
		// any other page it reloads in place.
		reloadPending = true;
		if (this.webView != null) {
			if (this.isDisconnected) {
				this.webView.loadUrl(this.failingUrl);
				this.isDisconnected = false;
			} else {
				if (this.webView.getUrl() != null
						&& this.webView.getUrl().contains("error.html")) {
					if (this.webView.canGoBack()) {
						this.webView.goBack();
					} else {
						this.webView.loadUrl(this.failingUrl);
					}
				} else {
					this.webView.reload();
				}
			}
		}
	}

	/**
	 * 分享链接到微信朋友圈
	 */
	private void shareToWechatMoments(HashMap mapData) {
		// Builds a web-page share from the map's title, url and pic; moments shares carry no text.
		// The share is sent only when ShareManager.isWechatVersionSupported accepts the installed
		// version against the fixed threshold; otherwise nothing is sent.
		System.out.println("shareToWechatMoment......");
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setShareType(Platform.SHARE_WEBPAGE);
		shareParams.setTitle((String) mapData.get("title"));
		shareParams.setUrl((String) mapData.get("url"));
		shareParams.setImageUrl((String) mapData.get("pic"));
		final Platform platform = ShareSDK.getPlatform(activity,
				WechatMoments.NAME);
		platform.setPlatformActionListener(this);
		if (ShareManager.isWechatVersionSupported(activity, 570425345)) {
			AppInfo.showToast(activity, "正在分享到朋友圈", Toast.LENGTH_SHORT);
			platform.share(shareParams);
		}
	}

	private void shareToWechat(HashMap map) {
		// Same as the moments share but includes the map's text and goes to a chat.
		System.out.println("shareToWechat......");
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setShareType(Platform.SHARE_WEBPAGE);
		shareParams.setTitle((String) map.get("title"));
		shareParams.setUrl((String) map.get("url"));
		shareParams.setImageUrl((String) map.get("pic"));
		shareParams.setText((String) map.get("text"));
		final Platform platform = ShareSDK.getPlatform(activity, Wechat.NAME);
		platform.setPlatformActionListener(this);
		if (ShareManager.isWechatVersionSupported(activity, 570425345)) {
			AppInfo.showToast(activity, "正在分享到微信", Toast.LENGTH_SHORT);
			platform.share(shareParams);
		}
	}

	private void shareToWeibo(HashMap map) {
		System.out.println("shareweibo......");
		AppInfo.showToast(activity, "正在分享到微博", Toast.LENGTH_SHORT);
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setTitle((String) map.get("title"));
		shareParams.setImageUrl((String) map.get("pic"));
		// The link is carried inside the text: the text followed directly by the url, or the text
		// alone when url is null.
		shareParams.setText((String) map.get("text") + (map.get("url") != null ? (String) map.get("url") : ""));
		shareParams.setUrl((String) map.get("url"));
		Platform platform = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		platform.setPlatformActionListener(this);
		platform.share(shareParams);
	}

	private void shareToQzone(HashMap map) {
		// QQ space and QQ shares use the url both as the title link and as the site link, with the
		// app name as the site name.
		System.out.println("shareqqzone......");
		AppInfo.showToast(activity, "正在分享到QQ空间", Toast.LENGTH_SHORT);
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setTitle((String) map.get("title"));
		shareParams.setTitleUrl((String) map.get("url"));
		shareParams.setImageUrl((String) map.get("pic"));
		shareParams.setText((String) map.get("text"));
		shareParams.setSiteUrl((String) map.get("url"));
		shareParams.setSite(activity.getString(R.string.app_name));
		final Platform platform = ShareSDK.getPlatform(activity, QZone.NAME);
		platform.setPlatformActionListener(this); // 设置分享事件回调
		platform.share(shareParams);
	}

	private void shareToQq(HashMap map) {
		AppInfo.logDebug("shareqq......");
		AppInfo.showToast(activity, "正在分享到QQ好友", Toast.LENGTH_SHORT);
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setTitle((String) map.get("title"));
		shareParams.setTitleUrl((String) map.get("url"));
		shareParams.setImageUrl((String) map.get("pic"));
		shareParams.setText((String) map.get("text"));
		shareParams.setSiteUrl((String) map.get("url"));
		shareParams.setSite(getString(R.string.app_name));
		final Platform platform = ShareSDK.getPlatform(activity, QQ.NAME);
		platform.setPlatformActionListener(this); // 设置分享事件回调
		platform.share(shareParams);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Share callbacks post to the handler, so the toasts show on the main thread whatever
		// thread the share library reports on.
		System.out.println("分享取消");
		Message msg = Message.obtain();
		msg.what = 24;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap res) {
		System.out.println("分享成功");
		Message msg = Message.obtain();
		msg.what = 12;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		System.out.println("分享失败");
		Message msg = Message.obtain();
		msg.what = 23;
		// The error message travels in obj and is appended to the failure toast.
		msg.obj = t.getMessage();
		handler.sendMessage(msg);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		// Remembers the failed URL so refreshWebView can retry it rather than reload whatever
		// error page is shown.
		isDisconnected = true;
		this.failingUrl = failingUrl;
	}

	@Override
	public void onFileChooserRequested(ValueCallback uploadMsg, String acceptType) {
		// Answers a page file input with the same gallery-or-camera chooser used for uploads,
		// under request code 40. Without external storage only a toast is shown.
		filePathCallback = uploadMsg;
		if (AppInfo.isExternalStorageAvailable()) {
			startActivityForResult(createPickIntent(), 40);
		} else {
			AppInfo.showToast(activity, "没有找到手机的内存卡哦", Toast.LENGTH_SHORT);
		}
	}

	private Intent createPickIntent() {
		// The gallery pick is the base. When a camera intent can be built, it becomes a chooser
		// whose extra initial intent is the camera, so both sources appear under one title.
		// Without storage the plain gallery pick is returned.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Intent captureIntent = createCaptureIntent();
		if (captureIntent != null) {
			Intent chooser = createChooserIntent(new Intent[] { captureIntent });
			chooser.putExtra(Intent.EXTRA_INTENT, intent);
			intent = chooser;
		}
		return intent;
	}

	private Intent createCaptureIntent() {
		Intent intent;
		// Needs external storage because the photo is written to a new timestamped file under
		// StoragePaths.cameraDir. Each call overwrites cameraFilePath, so only the most recently
		// built capture target can be found later.
		if (!AppInfo.isExternalStorageAvailable()) {
			intent = null;
		} else {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File cameraDir = new File(Environment.getExternalStorageDirectory()
					+ File.separator + StoragePaths.cameraDir);
			if (!cameraDir.exists()) {
				cameraDir.mkdirs();
			}
			cameraFilePath = cameraDir.getAbsolutePath() + File.separator
					+ System.currentTimeMillis() + ".jpg";
			intent.putExtra("mime_type", "image/jpeg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFilePath)));
		}
		return intent;
	}

	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "请选择图片来源");
		return chooser;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes by request code: 37 child screens, 26 image for upload, 29 its crop, 40 image for
		// a page file input, 41 that crop, 49 the multi-image uploader. Camera captures can come
		// back without a URI, so both picker paths fall back to cameraFilePath and broadcast a
		// media scan so the new photo appears in the gallery.
		File file = null;
		Log.d(tag, "onActivityResult " + data);
		// A child screen that finished with RESULT_OK refreshes this page through message 11. It
		// also passes RESULT_OK up, so the screen that opened this one refreshes too.
		if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
			handler.sendEmptyMessage(11);
			activity.setResult(Activity.RESULT_OK);
		}
		if (requestCode == 26) {
			Uri uri;
			if (data == null) {
				uri = null;
			} else {
				uri = data.getData();
			}
			if (resultCode == Activity.RESULT_OK) {
				if (uri == null) {
					AppInfo.logDebug("创建jpg文件  " + cameraFilePath);
					if (cameraFilePath != null) {
						File cameraFile = new File(cameraFilePath);
						if (cameraFile != null && cameraFile.exists()) {
							uri = Uri.fromFile(cameraFile);
							activity.sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
							file = cameraFile;
						}
					}
				} else {
					AppInfo.logDebug("把 content的uri转为file uri");
					// file URIs map straight to a path; content URIs are resolved through the
					// _data column by getFileFromUri.
					if (uri.getScheme().equalsIgnoreCase("file")) {
						file = new File(uri.getPath());
					} else {
						file = getFileFromUri(uri);
					}
				}
			}
			// Existence and image type are checked before any crop or upload, and a missing file
			// or an unsupported type ends with a toast. With both crop sizes set the image is
			// cropped first under request code 29; otherwise it is uploaded at once.
			if (uri != null && file != null) {
				if (!file.exists()) {
					AppInfo.showToast(activity, "图片不存在哦", Toast.LENGTH_SHORT);
					return;
				}
				if (!FileTypeUtil.isSupportedImage(file)) {
					AppInfo.showToast(activity, "不支持这种文件格式", Toast.LENGTH_SHORT);
					return;
				}
				if (cropWidth != 0 && cropHeight != 0) {
					startCrop(Uri.fromFile(file), 29);
				} else {
					uploadImage(file);
				}
			}
		} else if (requestCode == 29) {
			if (resultCode == Activity.RESULT_OK) {
				// createNewFile leaves an existing crop output untouched and creates an empty file
				// otherwise. An empty file fails to decode, so only a real crop result is
				// uploaded; the bitmap serves only as that check and is then recycled.
				try {
					cropFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				Bitmap bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath(), options);
				if (bitmap != null) {
					uploadImage(cropFile);
					bitmap.recycle();
				}
			}
		} else if (requestCode == 40) {
			// Without a pending callback there is no page input to answer.
			if (filePathCallback == null) {
				return;
			}
			Uri result;
			if (data != null && resultCode == Activity.RESULT_OK) {
				result = data.getData();
			} else {
				result = null;
			}
			// a camera may answer with an empty intent as well as with none
			if (result == null && resultCode == Activity.RESULT_OK) {
				File cameraFile;
				if (cameraFilePath != null) {
					cameraFile = new File(cameraFilePath);
				} else {
					cameraFile = null;
				}
				if (cameraFile != null && cameraFile.exists()) {
					result = Uri.fromFile(cameraFile);
					activity.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
				}
			}
			if (result != null) {
				String path;
				// content URIs are resolved to a file path through the _data column; other schemes
				// use their own path.
				if ("content".equalsIgnoreCase(result.getScheme())) {
					Cursor cursor = activity.getContentResolver().query(result,
							new String[] { "_data" }, null, null, null);
					path = cursor.moveToFirst() ? cursor.getString(0) : null;
					cursor.close();
				} else {
					path = result.getPath();
				}
				File selectedFile = path == null ? null : new File(path);
				AppInfo.logDebug("filePath..." + path);
				if (cropWidth != 0 && cropHeight != 0) {
					// the callback is answered once the crop result arrives
					startCrop(result, 41);
					return;
				} else {
					// a provider that keeps no file path: the picked uri itself
					filePathCallback.onReceiveValue(selectedFile == null ? result : Uri.fromFile(selectedFile));
				}
			} else {
				filePathCallback.onReceiveValue(null);
			}
			// Cleared after answering, so each file-input request gets one answer.
			filePathCallback = null;
		} else if (requestCode == 41) {
			if (filePathCallback == null) {
				return;
			}
			// A crop is accepted only if its output decodes as an image; a cancelled or
			// undecodable crop answers null.
			if (resultCode == Activity.RESULT_OK && filePathCallback != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				if (BitmapFactory.decodeFile(cropFile.getAbsolutePath(), options) != null) {
					filePathCallback.onReceiveValue(Uri.fromFile(cropFile));
				} else {
					filePathCallback.onReceiveValue(null);
				}
			} else {
				filePathCallback.onReceiveValue(null);
			}
			filePathCallback = null;
		} else if (requestCode == 49 && uploadTask != null) {
			// The multi-image uploader handles its own picker result.
			uploadTask.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startCrop(Uri uri, int requestCode) {
		// Asks the system crop activity to write into cropFile, with aspect ratio and output size
		// both equal to the page's crop size. For example, 300 by 200 yields a 3:2 frame scaled to
		// 300 by 200 pixels.
		prepareCropFile();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", cropWidth);
		intent.putExtra("aspectY", cropHeight);
		intent.putExtra("outputX", cropWidth);
		intent.putExtra("outputY", cropHeight);
		startActivityForResult(intent, requestCode);
	}

	private void prepareCropFile() {
		// Creates the crop file path once per fragment instance under StoragePaths.cropDir, named
		// after the current time, and later crops overwrite that same file. Without storage it
		// only toasts and cropFile stays null.
		if (cropFile == null) {
			if (AppInfo.isExternalStorageAvailable()) {
				String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + StoragePaths.cropDir;
				File dir = new File(dirPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				cropFile = new File(dir, "crop_temp_" + System.currentTimeMillis() + ".jpg");
			} else {
				AppInfo.showToast(activity, "请插入SD卡", Toast.LENGTH_SHORT);
			}
		}
	}

	public File getFileFromUri(Uri uri) {
		// Reads the _data column of the first row; an empty cursor gives null.
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { "_data" }, null, null, null);
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		// null where the provider keeps no file path
		return path == null ? null : new File(path);
	}

	public void uploadImage(File file) {
		// Does nothing until selectpic or uploadproductpic has set both fileKey and requestUrl.
		// The form field is picture plus fileKey, so key 2 uploads as picture2.
		if (fileKey != null && requestUrl != null) {
			imageUploader = new ImageUploader();
			imageUploader.setListener(new ImageUploadCallback(this));
			imageUploader.upload(file, "picture" + fileKey, requestUrl, null);
		}
	}

	/**
	 * Web history is walked only for type 13 pages. Other types close the screen through
	 * ActivityStack even when history exists.
	 */
	public void goBackOrExit() {
		// a back callback set by the page takes precedence
		if (webView != null && backCallbackName != null) {
			webView.loadUrl("javascript:" + backCallbackName + "()");
		} else if (webView != null && webView.canGoBack() && type == 13) {
			webView.goBack();
		} else {
			ActivityStack.getInstance().remove(activity);
		}
	}

	@Override
	public void onCustomViewHidden() {
	}

	private void registerLongClickListener() {
		// Long presses on the WebView go to ImageLongClickListener, registered once from
		// onCreateView.
		if (webView != null) {
			webView.setOnLongClickListener(new ImageLongClickListener(this));
		}
	}

	/**
	 * Implemented by the host; gotomenu delivers only positions 0 to 2.
	 */
	public interface MenuSelectListener {
		void onMenuSelected(int menuId);
	}

	/**
	 * Receives status codes from the page, such as 7 from login.
	 */
	public interface StatusChangeListener {
		void onStatusChanged(int status);
	}

	/**
	 * Methods here are called by page script on the WebView's bridge thread, not the main thread.
	 * Most only pack their arguments into a Message for handleMessage; the rest start activities
	 * or set fields directly.
	 */
	class JavascriptBridge {
		final WebViewFragment fragment = WebViewFragment.this;

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void showSource(String src) {
			AppInfo.logDebug("src : " + src);
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void setloginstatus(int isLogin) {
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void logout() {
			LoginManager.clearLogin(activity);
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void login() {
			// Forwarded as status 7 to the StatusChangeListener set by the host.
			Message msg = Message.obtain();
			msg.what = 9;
			msg.arg1 = 7;
			handler.sendMessage(msg);
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void setTitle(String title) {
			Message msg = Message.obtain();
			msg.what = 27;
			msg.obj = title;
			handler.sendMessage(msg);
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void newopen(String url, String title, int type) {
			// Maps the page's type codes to action bar modes: 1 to 12, 2 to 13, 3 to 14, anything
			// else to 2. For example, newopen(url, title, 2) opens a detail screen with a close
			// button and no share button.
			if (type == 1) {
				openDetailPage(url, title, 12);
			} else if (type == 2) {
				openDetailPage(url, title, 13);
			} else if (type == 3) {
				openDetailPage(url, title, 14);
			} else {
				openDetailPage(url, title, 2);
			}
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void newopen(String url, String title, int type, String shareInfo) {
			// Same mapping as the three-argument newopen; the share string is passed on as given.
			if (type == 1) {
				openDetailPageWithShare(url, title, 12, shareInfo);
			} else if (type == 2) {
				openDetailPageWithShare(url, title, 13, shareInfo);
			} else if (type == 3) {
				openDetailPageWithShare(url, title, 14, shareInfo);
			} else {
				openDetailPageWithShare(url, title, 2, shareInfo);
			}
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void opensecond(String url, String title, int type) {
			// Same mapping as newopen.
			if (type == 1) {
				openDetailPage(url, title, 12);
			} else if (type == 2) {
				openDetailPage(url, title, 13);
			} else if (type == 3) {
				openDetailPage(url, title, 14);
			} else {
				openDetailPage(url, title, 2);
			}
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void openMainWnd() {
			// On the main screen already, there is nothing to do. Otherwise the main screen is
			// started with id_registered set, and this screen is removed through ActivityStack.
			if (activity instanceof MainActivity) {
				return;
			}
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("id_registered", true);
			activity.startActivity(intent);
			ActivityStack.getInstance().remove(activity);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void setmyapp() {
			Intent intent = new Intent(activity, SettingActivity.class);
			// Request code 37, so returning from settings with RESULT_OK refreshes this page.
			startActivityForResult(intent, 37);
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void shareweixin(String title, String tolink, String img,
				String content) {
			// Every argument is passed through StringUtils.decode before it goes into the map. The
			// keys title, url, pic and text are the ones shareToWechat reads.
			HashMap mapData = new HashMap();
			title = StringUtils.decode(title);
			mapData.put("title", title);
			tolink = StringUtils.decode(tolink);
			mapData.put("url", tolink);
			img = StringUtils.decode(img);
			mapData.put("pic", img);
			content = StringUtils.decode(content);
			mapData.put("text", content);
			Message msg = Message.obtain();
			msg.what = 5;
			msg.obj = mapData;
			handler.sendMessage(msg);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void sharepyq(String title, String tolink, String img) {
			// No content argument, since moments shares carry only title, link and picture.
			HashMap mapData = new HashMap();
			title = StringUtils.decode(title);
			mapData.put("title", title);
			tolink = StringUtils.decode(tolink);
			mapData.put("url", tolink);
			img = StringUtils.decode(img);
			mapData.put("pic", img);
			Message msg = Message.obtain();
			msg.what = 6;
			msg.obj = mapData;
			handler.sendMessage(msg);
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void sharesianwb(String title, String tolink, String img,
				String content) {
			HashMap mapData = new HashMap();
			title = StringUtils.decode(title);
			mapData.put("title", title);
			tolink = StringUtils.decode(tolink);
			mapData.put("url", tolink);
			img = StringUtils.decode(img);
			mapData.put("pic", img);
			content = StringUtils.decode(content);
			mapData.put("text", content);
			Message msg = Message.obtain();
			msg.what = 4;
			msg.obj = mapData;
			handler.sendMessage(msg);
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void gotomenu(int pos) {
			AppInfo.logDebug("gotomenu->" + pos);
			// Only positions 0 to 2 reach the menu listener; anything else is dropped.
			if (pos < 0 || pos > 2) {
				return;
			}
			Message msg = Message.obtain();
			msg.what = 10;
			msg.arg1 = pos;
			handler.sendMessage(msg);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void refresh() {
			Message msg = Message.obtain();
			msg.what = 11;
			handler.sendMessage(msg);
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void setShareData_web(String title, String tolink, String img,
				String content) {
			// Replaces the generic share map as a whole; showShareDialog opens only once this map
			// and the one from setShareData_wx are both set.
			shareInfo = new HashMap();
			title = StringUtils.decode(title);
			shareInfo.put(ShareManager.KEY_TITLE, title);
			tolink = StringUtils.decode(tolink);
			shareInfo.put(ShareManager.KEY_URL, tolink);
			img = StringUtils.decode(img);
			shareInfo.put(ShareManager.KEY_PIC, img);
			content = StringUtils.decode(content);
			shareInfo.put(ShareManager.KEY_TEXT, content);
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void setShareData_wx(String title, String tolink, String img,
				String content) {
			// Replaces the WeChat share map, keyed by the same ShareManager constants as the
			// generic one.
			shareWxInfo = new HashMap();
			title = StringUtils.decode(title);
			shareWxInfo.put(ShareManager.KEY_TITLE, title);
			tolink = StringUtils.decode(tolink);
			shareWxInfo.put(ShareManager.KEY_URL, tolink);
			img = StringUtils.decode(img);
			shareWxInfo.put(ShareManager.KEY_PIC, img);
			content = StringUtils.decode(content);
			shareWxInfo.put(ShareManager.KEY_TEXT, content);
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void shareqqzone(String title, String tolink, String img,
				String content) {
			HashMap mapData = new HashMap();
			title = StringUtils.decode(title);
			mapData.put("title", title);
			tolink = StringUtils.decode(tolink);
			mapData.put("url", tolink);
			img = StringUtils.decode(img);
			mapData.put("pic", img);
			content = StringUtils.decode(content);
			mapData.put("text", content);
			Message msg = Message.obtain();
			msg.what = 3;
			msg.obj = mapData;
			handler.sendMessage(msg);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void shareqqfriend(String title, String tolink, String img,
				String content) {
			HashMap mapData = new HashMap();
			title = StringUtils.decode(title);
			mapData.put("title", title);
			tolink = StringUtils.decode(tolink);
			mapData.put("url", tolink);
			img = StringUtils.decode(img);
			mapData.put("pic", img);
			content = StringUtils.decode(content);
			mapData.put("text", content);
			Message msg = Message.obtain();
			msg.what = 25;
			msg.obj = mapData;
			handler.sendMessage(msg);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void sharemessage(String title, String tolink, String img,
				String content) {
			HashMap mapData = new HashMap();
			title = StringUtils.decode(title);
			mapData.put("title", title);
			tolink = StringUtils.decode(tolink);
			mapData.put("url", tolink);
			img = StringUtils.decode(img);
			mapData.put("pic", img);
			content = StringUtils.decode(content);
			mapData.put("text", content);
			Message msg = Message.obtain();
			msg.what = 31;
			msg.obj = mapData;
			handler.sendMessage(msg);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void copytxt(String txt) {
			// The clipboard is written later, in handleMessage case 26 on the main thread.
			Message msg = Message.obtain();
			msg.what = 26;
			txt = StringUtils.decode(txt);
			msg.obj = txt;
			handler.sendMessage(msg);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void openpic(String picture, String container) {
			// picture is the image shown first, and container is passed on as the full set, both
			// as given.
			Intent intent = new Intent(activity, ViewPhotosActivity.class);
			intent.putExtra("currUrl", picture);
			intent.putExtra("allUrl", container);
			activity.startActivity(intent);
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void selectpic(int cropWidth, int cropHeight, String requestURL,
				String fileKey) {
			// The crop size and upload target are stored first because onActivityResult reads them
			// when the picker returns under request code 26.
			WebViewFragment.this.cropWidth = cropWidth;
			WebViewFragment.this.cropHeight = cropHeight;
			WebViewFragment.this.requestUrl = requestURL;
			WebViewFragment.this.fileKey = fileKey;
			startActivityForResult(createPickIntent(), 26);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void selectpic(int cropWidth, int cropHeight, String requestURL,
				String fileKey, int maxCount, int source) {
			// The multi-image form hands the field name picture plus fileKey straight to
			// startUpload.
			startUpload(cropWidth, cropHeight, requestURL, "picture" + fileKey, maxCount, source);
		}
		

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void refreshPrePage() {
			// Marks this screen's result as OK, so the screen that opened it refreshes through its
			// request code 37 handling when this one closes.
			activity.setResult(Activity.RESULT_OK);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void closeWnd() {
			// Closing goes through message 38, so ActivityStack is changed on the main thread.
			handler.sendEmptyMessage(38);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void pushaccount(String account) {
			AppInfo.logDebug("用户账号 :account: " + account);
			// Registers the account for push only when the notification setting is on; the outcome
			// goes to PushRegisterCallback.
			boolean enabled = Preferences.getBoolean(
					activity.getApplicationContext(), "settingNotification");
			if (enabled) {
				XGPushManager.registerPush(activity.getApplicationContext(),
						account, new PushRegisterCallback(this));
			}
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void requestLocation(boolean silence) {
			AppInfo.logDebug("requestLocation " + silence);
			Message msg = Message.obtain();
			msg.what = 39;
			// silence reaches handleMessage case 39 as msg.obj; true suppresses the wait dialog
			// and the failure toast.
			msg.obj = silence;
			handler.sendMessage(msg);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void setbackreturn(String backCallback) {
			// From now on goBackOrExit calls the named page function instead of navigating.
			WebViewFragment.this.backCallbackName = backCallback;
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void uploadproductpic(String requestURL, String fileKey) {
			// A zero crop size makes onActivityResult upload the picked image directly.
			WebViewFragment.this.cropWidth = 0;
			WebViewFragment.this.cropHeight = 0;
			WebViewFragment.this.requestUrl = requestURL;
			WebViewFragment.this.fileKey = fileKey;
			startActivityForResult(createPickIntent(), 26);
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void shareMultipleToMoments(String shareText, String urls) {
			ArrayList<String> urlList = new ArrayList<String>();
			// urls is a comma-separated list; "a.jpg,b.jpg" yields two entries in order.
			for (String url : urls.split(",")) {
				urlList.add(url);
			}
			// Images download into StoragePaths.shareDownloadDir. The sharer is built before the
			// storage check, so it can be cancelled when storage is missing. The notice then
			// closes any download dialog through message 46 with arg1 45.
			multiImageSharer = new MultiImageSharer(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + StoragePaths.shareDownloadDir, urlList, new ImageDownloadCallback(this, shareText));
			if (AppInfo.isExternalStorageAvailable()) {
				multiImageSharer.share();
			} else {
				multiImageSharer.cancel();
				Message msg = Message.obtain();
				msg.what = 46;
				msg.arg1 = 45;
				msg.obj = "没有检测到内存卡";
				handler.sendMessage(msg);
			}
		}
		
		@JavascriptInterface
		public void setPullRefreshEnabled(boolean enabled) {
			pullToRefreshWebView.setPullRefreshEnabled(enabled);
		}
		
		@JavascriptInterface
		public void appShare() {
			final Message msg = Message.obtain();
			msg.what = 47;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void wx_login() {
			// Without the app installed, the user gets a toast through message 48 and no login
			// request is sent.
			if (MyApp.wxApi.isWXAppInstalled()) {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "app_login_state";
				MyApp.wxApi.sendReq(req);
			} else {
				Message msg = Message.obtain();
				msg.what = 48;
				msg.obj = "手机尚未安装微信";
				handler.sendMessage(msg);
			}
		}
		
		@JavascriptInterface
		public void appPay(String jsonStr) {
			payWithWechat(jsonStr);
		}
		
		@JavascriptInterface
		public void alipay(String orderStr) {
			payWithAlipay(orderStr);
		}

		@JavascriptInterface
		public void setUnreadMessages(String messages, String url) {
			AppInfo.logDebug(messages + "messages");
			Message msg = Message.obtain();
			msg.what = 52;
			// messages must be a decimal integer string; Integer.parseInt throws on anything else,
			// before the message is posted or the url stored. The badge itself is updated by
			// message 52.
			msg.obj = Integer.parseInt(messages);
			handler.sendMessage(msg);
			// Kept in the saved state under mMessageCenterURL.
			messageCenterUrl = url;
		}
		
		@JavascriptInterface
		public void appLogin() {
			openLoginPage();
		}
		
		@JavascriptInterface
		public void setCommon() {
			Intent intent = new Intent(activity, SettingCommonActivity.class);
			startActivityForResult(intent, 37);
		}
		
		@JavascriptInterface
		public void setTaobaoPic(String pic) {
			AppInfo.logDebug("setTaobaoPic =" + pic);
		}
	}

	/**
	 * Answers location requests. The wait dialog, present only for a non-silent request, is
	 * dismissed with a success or failure toast. The page always gets getusrelocation with the
	 * JSON, and a null json is concatenated as the text null.
	 */
	public class LBSReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String json = intent.getStringExtra("json");
			if (locationDialog != null && locationDialog.isShowing()) {
				locationDialog.dismiss();
				locationDialog = null;
				if (json == null) {
					AppInfo.showToast(context, "获取当前位置失败", Toast.LENGTH_SHORT);
				} else {
					AppInfo.showToast(context, "获取当前位置成功", Toast.LENGTH_SHORT);
				}
			}
			if (WebViewFragment.this.webView != null) {
				if (json != null) {
					try {
						// URL encoding turns quotes in the JSON into escapes, so they cannot break
						// the single-quoted script string.
						json = URLEncoder.encode(json, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				WebViewFragment.this.webView.loadUrl("javascript:getusrelocation('" + json + "')");	
			}
		}
		
	}

	/**
	 * The dialog is created once and reused; each call only rebinds its click listener to the
	 * given picture.
	 */
	public void showPopupDialog(String picture) {
		if (popupDialog == null) {
			popupDialog = new VerticalDialog(activity, R.style.MyDialog);
		}
		popupDialog.setClickListener(new DialogButtonListener(WebViewFragment.this, picture));
	}

	final void startImageSaveThread(String url) {
		new ImageSaveThread(WebViewFragment.this, url).start();
	}

	/**
	 * Passes url, title and type to the login screen; request code 37 refreshes this page on
	 * RESULT_OK.
	 */
	final void openLoginPageWithUrl(String url, String title, int type) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		startActivityForResult(intent, 37);
	}

	/**
	 * Only state 2 is handled: the JSON is URL-encoded and passed to the page's wx_login_params,
	 * and other states are ignored.
	 */
	public class WeChatLoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra("state", 0);
			switch (state) {
			case 2:
				String json = intent.getStringExtra("json");
				try {
					json = URLEncoder.encode(json, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (webView != null) {
					webView.loadUrl("javascript:wx_login_params('" + json + "')");
				}
				break;
			}
		}
		
	}

	public class WeChatPayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// String.valueOf turns a missing result into the string null, and JSONObject.quote
			// makes it a valid script string literal for wxAppPayResult.
			String serverPayResult = intent.getStringExtra("json");
			if (webView != null) {
				webView.loadUrl("javascript:wxAppPayResult("
						+ JSONObject.quote(String.valueOf(serverPayResult)) + ")");
			}
		}
		
	}
}
