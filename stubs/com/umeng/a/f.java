// Stand-in for Umeng's page statistics (a = pause, b = resume): records nothing.
package com.umeng.a;

import android.content.Context;

public class f {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
