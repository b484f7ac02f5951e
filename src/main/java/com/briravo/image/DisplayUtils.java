/*
 * Reads the width in pixels of the activity's default display by filling a fresh DisplayMetrics
 * from its window manager.
 */
package com.briravo.image;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtils {

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
