// Stand-in for Umeng's feedback agent (c = sync replies): does nothing.
package com.umeng.fb;

import android.content.Context;

public class k {
	public k(Context context) {
	}

	public void c() {
	}
}
