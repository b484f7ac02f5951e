/*
 * When the login request fails in Volley, it closes the owner's login dialog and shows a short
 * toast, with nothing retried here.
 */
package com.elbenor.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elbenor.share.AppInfo;

class LoginErrorListener implements Response.ErrorListener {
	final LoginActivity owner;

	LoginErrorListener(LoginActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.loginDialog.dismiss();
		AppInfo.showToast(owner, "网络异常", Toast.LENGTH_SHORT);
	}
}
