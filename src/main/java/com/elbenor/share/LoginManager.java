/*
 * Derives the login state from a stored "account" preference: syncLogin copies the zhaiweidian_id
 * cookie into it, clearLogin wipes both cookies and preference, and notification defaults go to
 * XGPushManager.
 */
package com.elbenor.share;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.qxkj.zwd.R;
import com.tencent.android.tpush.XGPushManager;
import com.elbenor.app.ActivityStack;

/**
 * The login lives in the site's "zhaiweidian_id" cookie, which the login screen and the pages set;
 * syncLogin keeps its account for the app.
 */
public class LoginManager {
	public static boolean isLoggedIn(Context context) {
		return !StringUtils.isEmpty(getAccount(context));
	}

	public static String getAccount(Context context) {
		return Preferences.getString(context, "account");
	}

	public static void syncLogin(Context context) {
		// Syncs the cookie store first, so getCookie sees cookies the pages have just set.
		CookieSyncManager.createInstance(context).sync();
		String cookies = CookieManager.getInstance().getCookie(context.getString(R.string.url_main));
		String account = "";
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				// The limit of 2 keeps any "=" inside the value, so "zhaiweidian_id=a=b" gives
				// "a=b".
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals("zhaiweidian_id")) {
					account = pair[1];
				}
			}
		}
		// When the cookie is absent the account is stored as "", which isLoggedIn reads as logged
		// out.
		Preferences.put(context, "account", account);
	}

	public static void clearLogin(Context context) {
		CookieManager.getInstance().removeAllCookie();
		Preferences.put(context, "account", "");
	}

	public static void logout(Activity activity) {
		clearLogin(activity);
		ActivityStack.getInstance().remove(activity);
	}

	public static void applyNotificationSettings(Context context) {
		// Bit flags: sound on and vibrate off gives DEFAULT_SOUND alone, and both off gives 0.
		int defaults = 0;
		if (Preferences.getBoolean(context, "settingNotificationSound")) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (Preferences.getBoolean(context, "settingNotificationVibrate")) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		XGPushManager.setNotificationDefaults(context, defaults);
	}
}
