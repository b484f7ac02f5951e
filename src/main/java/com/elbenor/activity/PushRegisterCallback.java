/*
 * Logs the outcome of a push registration: the device token on success, the error code and message
 * on failure; neither case changes the owner activity.
 */
package com.elbenor.activity;

import android.app.Activity;

import com.tencent.android.tpush.XGIOperateCallback;
import com.elbenor.share.AppInfo;

/**
 * The push registration answer, for the login and the notification settings.
 */
class PushRegisterCallback implements XGIOperateCallback {
	final Activity owner;

	PushRegisterCallback(Activity owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(Object data, int flag) {
		AppInfo.log("注册成功，设备token为：" + data);
	}

	@Override
	public void onFail(Object data, int errCode, String msg) {
		AppInfo.log("注册失败，错误码：" + errCode + ",错误信息：" + msg);
	}
}
