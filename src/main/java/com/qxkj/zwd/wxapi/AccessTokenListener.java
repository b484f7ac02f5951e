/*
 * Works in two stages, chosen by whether it holds a token. The first stage reads the token answer
 * and requests the user info with a second instance that carries the token. The second stage adds
 * the token to the user info and sends it with state 2.
 */
package com.qxkj.zwd.wxapi;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.qxkj.zwd.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns WeChat's access token into the user's info, then the info, with the token added, into the
 * "wechat_login" broadcast, sent within the app only.
 */
class AccessTokenListener implements Response.Listener<JSONObject> {
	final WXEntryActivity owner;
	/**
	 * Null marks the first stage; only the private constructor sets a token.
	 */
	private final String accessToken;

	AccessTokenListener(WXEntryActivity owner) {
		this(owner, null);
	}

	private AccessTokenListener(WXEntryActivity owner, String accessToken) {
		this.owner = owner;
		this.accessToken = accessToken;
	}

	@Override
	public void onResponse(JSONObject json) {
		try {
			if (accessToken == null) {
				String token = json.getString("access_token");
				owner.request(owner.getString(R.string.wx_userinfo_url) + "?access_token=" + token
						+ "&openid=" + json.getString("openid"), new AccessTokenListener(owner, token));
			} else {
				json.put("access_token", accessToken);
				Intent intent = new Intent("wechat_login");
				intent.putExtra("state", 2);
				intent.putExtra("json", json.toString());
				LocalBroadcastManager.getInstance(owner).sendBroadcast(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
