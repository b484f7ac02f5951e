/*
 * Passes its launching intent to the WeChat SDK with itself as the handler and finishes at once. A
 * successful SendAuth answer starts the request chain, which AccessTokenListener continues through
 * request().
 */
package com.qxkj.zwd.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.toolbox.JsonObjectRequest;
import com.qxkj.zwd.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.elbenor.app.MyApp;

/**
 * The WeChat app answers a sign-in here. A granted sign-in's code becomes an access token, then the
 * user's info, which is broadcast as "wechat_login".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.wxApi.handleIntent(getIntent(), this);
		// The requests go on the application's queue, so they outlive this finished activity.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Failed, cancelled or denied results, and answers that are not sign-in answers, are
		// dropped without any broadcast.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
			String url = getString(R.string.wx_access_token_url) + "?appid=" + MyApp.wxAppId + "&secret="
					+ MyApp.wxAppSecret + "&code=" + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code";
			request(url, new AccessTokenListener(this));
		}
	}

	/**
	 * Queues a GET, since the body is null, on the application's Volley queue; AccessTokenListener
	 * uses it for both stages.
	 */
	final void request(String url, AccessTokenListener listener) {
		((MyApp) getApplication()).getRequestQueue().add(new JsonObjectRequest(url, null, listener, null));
	}
}
