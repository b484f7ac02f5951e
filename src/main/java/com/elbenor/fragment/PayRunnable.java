/*
 * Runnable that logs the order string and runs Alipay's PayTask.pay on it, which blocks until
 * payment finishes. It then posts the returned result string to the fragment's handler as what 51.
 */
package com.elbenor.fragment;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.elbenor.share.AppInfo;

class PayRunnable implements Runnable {
	private final String orderInfo;
	final WebViewFragment owner;

	PayRunnable(WebViewFragment webViewFragment, String orderInfo) {
		owner = webViewFragment;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		PayTask pt = new PayTask(owner.activity);
		AppInfo.logOrderInfo(orderInfo);
		String result = pt.pay(orderInfo);
		Message msg = Message.obtain();
		msg.what = 51;
		msg.obj = result;
		owner.handler.sendMessage(msg);
	}
}
