// Stand-in for Baidu's page statistics: records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	/**
	 * Empty here, so no page visit reaches Baidu's statistics service, which records page time
	 * between onResume and onPause.
	 */
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
