/*
 * Puts ShareSDK platforms behind one lazily created instance. Callers set dataMap, defaultDataMap
 * (keyed by KEY_TITLE, KEY_URL, KEY_PIC, KEY_TEXT) and a PlatformActionListener, then call a
 * shareTo method. That method copies each non-null entry into a Platform.ShareParams, attaches the
 * listener, shows a progress toast and calls share. The methods differ in which map they read: the
 * Wechat and Yixin webpage shares use defaultDataMap or a passed map, while Weibo, QZone and QQ
 * use dataMap. Targets that need an installed client are checked first, by
 * isWechatVersionSupported or Platform.isValid, and on failure a dismissable MessageDialog is
 * shown instead of sharing.
 */
package com.elbenor.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.yixin.moments.YixinMoments;

import com.velvevex.widget.MessageDialog;
import com.qxkj.zwd.R;
import com.elbenor.app.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareManager {

	/**
	 * Created on the first getInstance call and never reset, so the maps and the listener persist
	 * between callers.
	 */
	private static ShareManager instance;
	/**
	 * The keys are public and not final; every shareTo method reads the maps by their current
	 * values.
	 */
	public static String KEY_TITLE = "title";
	public static String KEY_URL = "url";
	public static String KEY_PIC = "pic";
	public static String KEY_TEXT = "text";

	// 要分享的内容存储的Map
	private Map dataMap;
	private Map defaultDataMap;

	/**
	 * Stored as given, and each shareTo method hands it unchanged to its platform.
	 */
	private PlatformActionListener listener;
	private Context context;

	private ShareManager() {
	}

	/**
	 * Every call replaces the stored context, so later shares use the context of the most recent
	 * caller. The method is not synchronized.
	 */
	public static ShareManager getInstance(Context context) {
		if (instance == null) {
			instance = new ShareManager();
		}
		instance.context = context;
		return instance;
	}

	public void setDataMap(Map map) {
		this.dataMap = map;
	}

	public void setDefaultDataMap(Map defaultMap) {
		this.defaultDataMap = defaultMap;
	}

	public void setListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * A null map falls back to defaultDataMap, which must then be set or the first get throws
	 * NullPointerException. In this method KEY_TITLE fills the text and KEY_TEXT fills the title.
	 */
	public void shareToWechatMoments(Map map) {
		System.out.println("shareToWechatMoment......");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		if (map == null) {
			if (defaultDataMap.get(KEY_TITLE) != null) {
				sp.setText((String) defaultDataMap.get(KEY_TITLE));
			}
			if (defaultDataMap.get(KEY_URL) != null) {
				sp.setUrl((String) defaultDataMap.get(KEY_URL));
			}
			if (defaultDataMap.get(KEY_TEXT) != null) {
				sp.setTitle((String) defaultDataMap.get(KEY_TEXT));
			}
			if (defaultDataMap.get(KEY_PIC) != null) {
				sp.setImageUrl((String) defaultDataMap.get(KEY_PIC));
			}
		} else {
			if (map.get(KEY_TITLE) != null) {
				sp.setText((String) map.get(KEY_TITLE));
			}
			if (map.get(KEY_URL) != null) {
				sp.setUrl((String) map.get(KEY_URL));
			}
			if (map.get(KEY_TEXT) != null) {
				sp.setTitle((String) map.get(KEY_TEXT));
			}
			if (map.get(KEY_PIC) != null) {
				sp.setImageUrl((String) map.get(KEY_PIC));
			}
		}
		Platform wechat = ShareSDK.getPlatform(context, WechatMoments.NAME);
		wechat.setPlatformActionListener(listener);
		// The share is sent only when the check passes; otherwise the check has already shown its
		// alert and nothing is sent.
		if (isWechatVersionSupported(context, 570425345)) {
			showSharingTip();
			wechat.share(sp);
		}

	}

	/**
	 * Returns true without checking when context is null or MyApp.wxApi is null. Otherwise it
	 * fails when the client is missing or its supported API value is below requestApi, and then
	 * shows a one-button dialog that dismisses itself.
	 */
	public static boolean isWechatVersionSupported(Context context, int requestApi) {
		boolean supported = true;
		if (context != null) {
			// Negated conjunction: an installed client whose API value is at least requestApi
			// passes. For example, with requestApi 570425345, a client reporting 570425344 fails.
			if (MyApp.wxApi != null && !(MyApp.wxApi.isWXAppInstalled() && (MyApp.wxApi.getWXAppSupportedApi() >= requestApi))) {
				final MessageDialog dialog = new MessageDialog(context, R.style.MyDialog);
				dialog.show();
				dialog.setTitle("提醒");
				dialog.setContent("微信尚未安装或者版本过低");
				dialog.hideRightButton();
				dialog.setLeftText("确定");
				dialog.setLeftClickListener(new DismissClickListener(dialog));
				supported = false;
			}
		}
		return supported;
	}

	/**
	 * Reads only defaultDataMap, so that map must be set before this call.
	 */
	public void shareToWechat() {
		System.out.println("shareToWechat......");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		if (defaultDataMap.get(KEY_TITLE) != null) {
			sp.setTitle((String) defaultDataMap.get(KEY_TITLE));
		}
		if (defaultDataMap.get(KEY_TEXT) != null) {
			sp.setText((String) defaultDataMap.get(KEY_TEXT));
		}
		if (defaultDataMap.get(KEY_URL) != null) {
			sp.setUrl((String) defaultDataMap.get(KEY_URL));
		}
		if (defaultDataMap.get(KEY_PIC) != null) {
			sp.setImageUrl((String) defaultDataMap.get(KEY_PIC));
		}
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		wechat.setPlatformActionListener(listener);
		if (isWechatVersionSupported(context, 570425345)) {
			showSharingTip();
			wechat.share(sp);
		}
	}

	public void shareToWechatFavorite() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		if (defaultDataMap.get(KEY_TITLE) != null) {
			sp.setTitle((String) defaultDataMap.get(KEY_TITLE));
		}
		if (defaultDataMap.get(KEY_TEXT) != null) {
			sp.setText((String) defaultDataMap.get(KEY_TEXT));
		}
		if (defaultDataMap.get(KEY_URL) != null) {
			sp.setUrl((String) defaultDataMap.get(KEY_URL));
		}
		if (defaultDataMap.get(KEY_PIC) != null) {
			sp.setImageUrl((String) defaultDataMap.get(KEY_PIC));
		}
		Platform wechat = ShareSDK.getPlatform(context, WechatFavorite.NAME);
		wechat.setPlatformActionListener(listener);
		if (isWechatVersionSupported(context, 570425345)) {
			wechat.share(sp);
			showSharingTip();
		}
	}

	public void shareToYixin() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		if (defaultDataMap.get(KEY_TITLE) != null) {
			sp.setTitle((String) defaultDataMap.get(KEY_TITLE));
		}
		if (defaultDataMap.get(KEY_TEXT) != null) {
			sp.setText((String) defaultDataMap.get(KEY_TEXT));
		}
		if (defaultDataMap.get(KEY_URL) != null) {
			sp.setUrl((String) defaultDataMap.get(KEY_URL));
		}
		if (defaultDataMap.get(KEY_PIC) != null) {
			sp.setImageUrl((String) defaultDataMap.get(KEY_PIC));
		}
		Platform yixin = ShareSDK.getPlatform(context, Yixin.NAME);
		// Here installation is judged by ShareSDK's Platform.isValid, and a null platform is also
		// treated as not installed.
		if (yixin == null || !yixin.isValid()) {
			showMessageDialog(context, "请检查易信是否安装");
		} else {
			yixin.setPlatformActionListener(listener);
			showSharingTip();
			yixin.share(sp);
		}
	}
	
	/**
	 * A null context shows nothing. The dialog's only button dismisses it.
	 */
	public static void showMessageDialog(Context context, String content){
		if (context != null) {
			final MessageDialog dialog = new MessageDialog(context, R.style.MyDialog);
			dialog.show();
			dialog.setTitle("提醒");
			dialog.setContent(content);
			dialog.hideRightButton();
			dialog.setLeftText("确定");
			dialog.setLeftClickListener(new DismissClickListener(dialog));
		}
	}
	
	public void shareToYixinMoments(Map map) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// Reassigning the parameter lets one block of copies serve both the passed map and the
		// default map.
		if (map == null) {
			map = defaultDataMap;
		}
		if (map.get(KEY_TITLE) != null) {
			sp.setTitle((String) map.get(KEY_TITLE));
		}
		if (map.get(KEY_TEXT) != null) {
			sp.setText((String) map.get(KEY_TEXT));
		}
		if (map.get(KEY_URL) != null) {
			sp.setUrl((String) map.get(KEY_URL));
		}
		if (map.get(KEY_PIC) != null) {
			sp.setImageUrl((String) map.get(KEY_PIC));
		}
		Platform yixin = ShareSDK.getPlatform(context, YixinMoments.NAME);
		if (yixin == null || !yixin.isValid()) {
			showMessageDialog(context, "请检查易信是否安装");
		} else {
			yixin.setPlatformActionListener(listener);
			showSharingTip();
			yixin.share(sp);
		}
	}

	/**
	 * Requires dataMap. No client check runs and no share type is set.
	 */
	public void shareToWeibo() {
		System.out.println("shareweibo......");
		Platform.ShareParams sp = new Platform.ShareParams();
		if (dataMap.get(KEY_TITLE) != null) {
			sp.setTitle((String) dataMap.get(KEY_TITLE));
		}
		if (dataMap.get(KEY_PIC) != null) {
			sp.setImageUrl((String) dataMap.get(KEY_PIC));
		}
		if (dataMap.get(KEY_TEXT) != null) {
			// The URL is appended straight after the text with no separator: text "ab" and URL
			// "cd" give "abcd". The URL is also set on its own below.
			sp.setText((String) dataMap.get(KEY_TEXT) + (dataMap.get(KEY_URL) != null ? (String) dataMap.get(KEY_URL) : ""));
		}
		if (dataMap.get(KEY_URL) != null) {
			sp.setUrl((String) dataMap.get(KEY_URL));
		}
		Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		weibo.setPlatformActionListener(listener);
		showSharingTip();
		weibo.share(sp);
	}

	public void shareToQZone() {
		System.out.println("shareqqzone......");
		Platform.ShareParams sp = new Platform.ShareParams();
		if (dataMap.get(KEY_TITLE) != null) {
			sp.setTitle((String) dataMap.get(KEY_TITLE));
		}
		if (dataMap.get(KEY_URL) != null) {
			// The one URL fills both the title link and the site link.
			sp.setTitleUrl((String) dataMap.get(KEY_URL));
		}
		if (dataMap.get(KEY_PIC) != null) {
			sp.setImageUrl((String) dataMap.get(KEY_PIC));
		}
		if (dataMap.get(KEY_TEXT) != null) {
			sp.setText((String) dataMap.get(KEY_TEXT));
		}
		if (dataMap.get(KEY_URL) != null) {
			sp.setSiteUrl((String) dataMap.get(KEY_URL));
		}
		// The site name comes from the app_name resource, which needs a non-null context.
		sp.setSite(context.getString(R.string.app_name));
		Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
		qzone.setPlatformActionListener(listener);
		showSharingTip();
		qzone.share(sp);
	}

	public void shareToQQ() {
		System.out.println("shareToQQ......");
		Platform.ShareParams sp = new Platform.ShareParams();
		if (dataMap.get(KEY_TITLE) != null) {
			sp.setTitle((String) dataMap.get(KEY_TITLE));
		}
		if (dataMap.get(KEY_URL) != null) {
			sp.setTitleUrl((String) dataMap.get(KEY_URL));
		}
		if (dataMap.get(KEY_PIC) != null) {
			sp.setImageUrl((String) dataMap.get(KEY_PIC));
		}
		if (dataMap.get(KEY_TEXT) != null) {
			// Every space in the text becomes a tab, so "a b" is sent as "a\tb".
			sp.setText(((String) dataMap.get(KEY_TEXT)).replaceAll(" ", "\t"));
		}
		if (dataMap.get(KEY_URL) != null) {
			sp.setSiteUrl((String) dataMap.get(KEY_URL));
		}
		sp.setSite(context.getString(R.string.app_name));
		Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
		qq.setPlatformActionListener(listener);
		showSharingTip();
		qq.share(sp);
	}

	/**
	 * Builds one string: the text with spaces turned into tabs, a space, then the URL. A missing
	 * text also drops that space, and a null map throws NullPointerException.
	 */
	public void shareToSms(Map map) {
		StringBuilder sb=new StringBuilder();
		Platform.ShareParams sp = new Platform.ShareParams();
		if(map.get(KEY_TEXT) != null){
			sb.append(((String) map.get(KEY_TEXT)).replaceAll(" ", "\t"));
			sb.append(" ");
		}
		if(map.get(KEY_URL) != null){
			sb.append((String) map.get(KEY_URL));
		}
		sp.setText(sb.toString());
		Platform smsP = ShareSDK.getPlatform(context, ShortMessage.NAME);
		smsP.setPlatformActionListener(listener);
		showSharingTip();
		smsP.share(sp);
	}

	/**
	 * A null content copies dataMap's title and URL joined by a space, so dataMap must be set;
	 * otherwise the given text is copied. A toast always follows.
	 */
	public void copyToClipboard(String content) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// 将文本内容放到系统剪贴板里。
		if (content == null) {
			cm.setText((String) dataMap.get(KEY_TITLE) + " " + (String) dataMap.get(KEY_URL));
		} else {
			cm.setText(content);
		}
		AppInfo.showToast(context, "内容已经复制到剪贴板", Toast.LENGTH_SHORT);
	}
	/**
	 * Works like copyToClipboard, but the toast appears only when noToast is false.
	 */
	public void copyToClipboardOptionalToast(String content, boolean noToast) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// 将文本内容放到系统剪贴板里。
		if (content == null) {
			cm.setText((String) dataMap.get(KEY_TITLE) + " " + (String) dataMap.get(KEY_URL));
		} else {
			cm.setText(content);
		}
		if(!noToast){
			AppInfo.showToast(context, "内容已经复制到剪贴板", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Sends every file as a file Uri in a single ACTION_SEND_MULTIPLE intent to a fixed activity,
	 * with content in the "Kdescription" extra. A null list throws before anything is sent, and an
	 * empty list sends an empty stream list.
	 */
	public static boolean shareImagesToWechatMoments(Activity context, String content, List imageFiles){
		boolean success = false;
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE); // 发送多张图片
		intent.setType("image/*");
		intent.putExtra("Kdescription", content);
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		// Unchecked cast: a non-File element throws ClassCastException here.
		for(File imageFile:(List<File>) imageFiles){
			imageUris.add(Uri.fromFile(imageFile));
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		try {
			context.startActivity(intent);
			// Reached only when startActivity returns normally, so true means the activity was
			// found, not that the share completed.
			success = true;
		} catch (ActivityNotFoundException e) {
		}
		return success;
	}
	
	public void shareImageToWechat(String imageUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// An image share sends only this URL; the data maps are not read.
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setImageUrl(imageUrl);
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		wechat.setPlatformActionListener(listener);
		if (isWechatVersionSupported(context, 570425345)) {
			showSharingTip();
			wechat.share(sp);
		}
	}

	/**
	 * Does nothing when no context has been stored.
	 */
	public void showSharingTip() {
		if (context != null) {
			AppInfo.showToast(context, "正在后台执行分享操作,请稍候", Toast.LENGTH_LONG);
		}
	}

}
