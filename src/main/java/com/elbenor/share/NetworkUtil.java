/*
 * Answers whether the device has a connected active network, asking the system ConnectivityManager
 * through the wrapped context on each call.
 */
package com.elbenor.share;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	private final Context context;

	private NetworkUtil(Context context) {
		this.context = context;
	}

	public static NetworkUtil getInstance(Context context) {
		return new NetworkUtil(context);
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the manager gives null, which reads as unavailable.
		return info != null && info.isConnected();
	}
}
