// Stand-in for Alipay's payment task: nothing can be paid here, so every payment answers unpaid
// (6001), unless a test has set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String nextResult;

	/**
	 * Ignored here; Alipay's PayTask shows its payment screens over this activity.
	 */
	public PayTask(Activity activity) {
	}

	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			String result = nextResult;
			nextResult = null;
			return result != null ? result : "resultStatus={6001};memo={Alipay is not available};result={}";
		}
	}
}
