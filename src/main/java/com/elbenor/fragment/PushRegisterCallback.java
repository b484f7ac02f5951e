/*
 * Callback for XG push registration that only prints the outcome to standard output: the error
 * code and message on failure, the device token on success.
 */
package com.elbenor.fragment;

import com.tencent.android.tpush.XGIOperateCallback;

class PushRegisterCallback implements XGIOperateCallback {
	final WebViewFragment.JavascriptBridge owner;

	PushRegisterCallback(WebViewFragment.JavascriptBridge javascriptBridge) {
		owner = javascriptBridge;
	}

	@Override
	public void onFail(Object data, int errCode, String msg) {
		System.out.println("注册失败，错误码：" + errCode + ",错误信息：" + msg);
	}

	@Override
	public void onSuccess(Object data, int flag) {
		// On success, data holds the device token.
		System.out.println("注册成功，设备token为：" + data);
	}
}
