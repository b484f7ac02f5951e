// Stand-in for the ShareSDK YixinMoments platform: shares through the im.yixin app.
package cn.sharesdk.yixin.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class YixinMoments extends Platform {
	public static final String NAME = "YixinMoments";

	public YixinMoments(Context context) {
		super(context, NAME, "im.yixin");
	}
}
