// Stand-in for the ShareSDK WechatFavorite platform: shares through the com.tencent.mm app.
package cn.sharesdk.wechat.favorite;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {
	public static final String NAME = "WechatFavorite";

	public WechatFavorite(Context context) {
		super(context, NAME, "com.tencent.mm");
	}
}
