/*
 * Passes its launching intent to the WeChat SDK and finishes. Every payment answer, success or
 * not, becomes a JSON of errCode and errStr that is broadcast.
 */
package com.qxkj.zwd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.elbenor.app.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WeChat app answers a payment here; the answer is broadcast as "wechat_pay_location".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.wxApi.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		try {
			JSONObject json = new JSONObject();
			json.put("errCode", resp.errCode);
			// errStr may be null, and JSONObject.put then removes the key, so the JSON may hold
			// errCode alone.
			json.put("errStr", resp.errStr);
			Intent intent = new Intent("wechat_pay_location");
			intent.putExtra("json", json.toString());
			// This goes through Context.sendBroadcast, not LocalBroadcastManager as the sign-in
			// does, so receivers outside the app can get it too.
			sendBroadcast(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
