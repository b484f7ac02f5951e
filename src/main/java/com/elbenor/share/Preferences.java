/*
 * Reads and writes typed settings in one private SharedPreferences file; a missing int reads as 0
 * and a missing boolean as false.
 */
package com.elbenor.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings. A missing string reads as "", never null.
 */
public class Preferences {
	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences("zhaiweidian", Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key) {
		return get(context).getInt(key, 0);
	}

	public static boolean getBoolean(Context context, String key) {
		return get(context).getBoolean(key, false);
	}

	public static String getString(Context context, String key) {
		return get(context).getString(key, "");
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = get(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			// Any other type, null included, is stored as its String.valueOf text, so a null value
			// is saved as the string "null".
			editor.putString(key, String.valueOf(value));
		}
		// commit() writes synchronously, so the value is on disk when put returns.
		editor.commit();
	}
}
