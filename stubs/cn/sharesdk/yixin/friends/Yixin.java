// Stand-in for the ShareSDK Yixin platform: shares through the im.yixin app.
package cn.sharesdk.yixin.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Yixin extends Platform {
	public static final String NAME = "Yixin";

	public Yixin(Context context) {
		super(context, NAME, "im.yixin");
	}
}
