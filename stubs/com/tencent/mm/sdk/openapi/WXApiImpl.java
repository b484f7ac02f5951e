// Stand-in for the WeChat SDK API object: hands requests to the WeChat app (com.tencent.mm)
// through an intent and reads its answers out of the intent that brings them back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiImpl implements IWXAPI {
	private static final String WX_PACKAGE = "com.tencent.mm";

	private final Context context;
	private String appId;

	WXApiImpl(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return installedVersion() != null;
	}

	@Override
	public int getWXAppSupportedApi() {
		Integer version = installedVersion();
		return version == null ? 0 : version;
	}

	private Integer installedVersion() {
		try {
			return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!isWXAppInstalled()) {
			return false;
		}
		Bundle bundle = new Bundle();
		req.toBundle(bundle);
		bundle.putString("wx_app_id", appId);
		bundle.putString("wx_caller", context.getPackageName());
		Intent intent = new Intent("com.tencent.mm.sdk.REQUEST");
		intent.setPackage(WX_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		Bundle extras = intent.getExtras();
		if (extras == null || !extras.containsKey("wx_resp_type")) {
			return false;
		}
		BaseResp resp;
		int type = extras.getInt("wx_resp_type");
		if (type == 1) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = extras.getString("wx_resp_code");
			auth.state = extras.getString("wx_resp_state");
			resp = auth;
		} else if (type == 5) {
			resp = new PayResp();
		} else {
			return false;
		}
		resp.errCode = extras.getInt("wx_resp_err_code");
		resp.errStr = extras.getString("wx_resp_err_str");
		// Only answers reach the handler and onReq is never called, while the WeChat SDK also
		// hands requests sent from the WeChat app to onReq.
		handler.onResp(resp);
		return true;
	}
}
