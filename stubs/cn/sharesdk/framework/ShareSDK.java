// Stand-in for the ShareSDK entry point: makes the platform objects that share through other apps.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.yixin.moments.YixinMoments;

public class ShareSDK {
	/**
	 * Empty in this stub; ShareSDK's initSDK sets up the SDK with the app key.
	 */
	public static void initSDK(Context context, String appKey) {
	}

	public static Platform getPlatform(Context context, String name) {
		switch (name) {
		case SinaWeibo.NAME:
			return new SinaWeibo(context);
		case ShortMessage.NAME:
			return new ShortMessage(context);
		case QQ.NAME:
			return new QQ(context);
		case QZone.NAME:
			return new QZone(context);
		case Wechat.NAME:
			return new Wechat(context);
		case WechatMoments.NAME:
			return new WechatMoments(context);
		case WechatFavorite.NAME:
			return new WechatFavorite(context);
		case Yixin.NAME:
			return new Yixin(context);
		case YixinMoments.NAME:
			return new YixinMoments(context);
		default:
			return null;
		}
	}
}
