/*
 * Decides whether a URL's host belongs to an allowed domain list. The list comes from MyApp's
 * cached whiteList, or else from the stored "config" preference split on '&', or else from the
 * white_list resource array.
 */
package com.elbenor.share;

import android.app.Activity;
import android.net.Uri;

import com.qxkj.zwd.R;
import com.elbenor.app.MyApp;

import java.util.Locale;

public class WhiteListLoader {

	private  String[] whiteList = null;
	public WhiteListLoader(Activity activity){
		MyApp app = (MyApp) activity.getApplicationContext();
		// Config is read only when the app-wide cache is empty, and an empty config leaves the
		// cache null.
		if(app.whiteList==null||app.whiteList.length==0){
			String config = Preferences.getString(activity.getApplication(), "config");
			// no config: the list below
			app.whiteList = config.length() == 0 ? null : config.split("&");
		}
		whiteList = app.whiteList;
		// Only the config result is cached in MyApp; the resource fallback is not stored back.
		if (whiteList == null || whiteList.length == 0) {
			// 加载白名单
			whiteList = activity.getResources().getStringArray(R.array.white_list);
		}
	}

	// whether the url's host is a listed domain or lies under one
	public boolean contains(String url) {
		String host = Uri.parse(url).getHost();
		for (String domain : whiteList) {
			// With domain a.com, the hosts a.com, A.COM and x.a.com match but ba.com does not. A
			// URL with no host never matches.
			if (host != null && (host.equalsIgnoreCase(domain) || host.toLowerCase(Locale.ENGLISH).endsWith("." + domain))) {
				return true;
			}
		}
		return false;
	}
}
