// Stand-in for the ShareSDK QZone platform: shares through the com.qzone app.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context, NAME, "com.qzone");
	}
}
