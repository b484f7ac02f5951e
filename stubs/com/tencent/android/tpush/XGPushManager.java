// Stand-in for the XG push service: keeps this device's push registration, token and
// notification defaults in the "tpush" SharedPreferences.
package com.tencent.android.tpush;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushManager {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
	}

	public static void registerPush(Context context) {
		registerPush(context, null, null);
	}

	public static void registerPush(Context context, XGIOperateCallback callback) {
		registerPush(context, null, callback);
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		SharedPreferences prefs = prefs(context);
		String token = prefs.getString("token", null);
		if (token == null) {
			// The token is a random UUID made on the device and success is reported at once; the
			// XG service gets its token from its server and can report failure through onFail.
			token = UUID.randomUUID().toString();
		}
		SharedPreferences.Editor editor = prefs.edit().putString("token", token).putBoolean("registered", true);
		if (account == null) {
			editor.remove("account");
		} else {
			editor.putString("account", account);
		}
		editor.commit();
		if (callback != null) {
			callback.onSuccess(token, 0);
		}
	}

	public static void unregisterPush(Context context) {
		prefs(context).edit().remove("registered").remove("account").commit();
	}

	public static void setNotificationDefaults(Context context, int defaults) {
		prefs(context).edit().putInt("notification_defaults", defaults).commit();
	}
}
