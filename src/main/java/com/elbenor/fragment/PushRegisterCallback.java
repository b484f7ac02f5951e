package com.elbenor.fragment;

import com.tencent.android.tpush.XGIOperateCallback;

class PushRegisterCallback implements XGIOperateCallback {
	final WebViewFragment.JavascriptBridge owner;

	PushRegisterCallback(WebViewFragment.JavascriptBridge javascriptBridge) {
		owner = javascriptBridge;
	}

	@Override
	public void onFail(Object paramObject, int paramInt, String paramString) {
		System.out.println("注册失败，错误码：" + paramInt + ",错误信息：" + paramString);
	}

	@Override
	public void onSuccess(Object paramObject, int paramInt) {
		System.out.println("注册成功，设备token为：" + paramObject);
	}
}
