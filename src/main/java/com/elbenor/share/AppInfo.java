/*
 * Static helpers: logs go to the "zwd" tag, and debug logs only when MyApp.isDebug; version and
 * device facts come from the package manager, telephony service, secure settings and preferences.
 */
package com.elbenor.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.elbenor.app.MyApp;

import java.util.UUID;

/**
 * Logging, toasts, and what the app knows of itself and the device.
 */
public class AppInfo {
	private static final String TAG = "zwd";

	public static void log(String text) {
		// String.valueOf makes a null text log as the word null.
		Log.i(TAG, String.valueOf(text));
	}

	public static void logDebug(String text) {
		if (MyApp.isDebug) {
			Log.d(TAG, String.valueOf(text));
		}
	}

	public static void logOrderInfo(String orderInfo) {
		logDebug("order: " + orderInfo);
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// NameNotFoundException becomes an unchecked IllegalStateException, so callers need no
			// try.
			throw new IllegalStateException(e);
		}
	}

	public static String getVersionName(Context context) {
		return packageInfo(context).versionName;
	}

	public static int getAppVersion(Context context) {
		return packageInfo(context).versionCode;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The phone's IMEI, or "" where the phone does not give it.
	 */
	public static String getImei(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			// Without the phone-state permission getDeviceId throws SecurityException, and this
			// case also gives "".
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		String imei = getImei(context);
		// Falls back to ANDROID_ID when the IMEI is null, empty or denied, since getImei maps all
		// three to "".
		return StringUtils.isEmpty(imei) ? getAndroidId(context) : imei;
	}

	/**
	 * An id made once for this installation.
	 */
	public static String getExtendId(Context context) {
		// The first call stores a random UUID, and later calls read the same one back until
		// preferences are cleared.
		String id = Preferences.getString(context, "extendId");
		if (StringUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			Preferences.put(context, "extendId", id);
		}
		return id;
	}

	public static boolean isExternalStorageAvailable() {
		// Only the mounted state counts, so read-only media returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
