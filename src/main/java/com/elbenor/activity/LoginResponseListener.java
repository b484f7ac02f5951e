/*
 * Handles the JSON answer to the login request: parseLoginResponse turns it into a map, then the
 * status decides between a toast and completing the login through the owner's methods.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Response;
import com.elbenor.app.ActivityStack;
import com.elbenor.share.AppInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status "1" logs in: the cookies are set, the login kept and push registered, then the page the
 * login was asked for opens, or the login closes with RESULT_OK. Any other status shows its msg.
 */
class LoginResponseListener implements Response.Listener<JSONObject> {
	final LoginActivity owner;

	LoginResponseListener(LoginActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(JSONObject json) {
		// The dialog closes first, so it also closes when the status is not "1" or parsing throws.
		owner.loginDialog.dismiss();
		try {
			HashMap result = owner.parseLoginResponse(json);
			// Comparing with "1".equals means a missing status counts as a failure.
			if (!"1".equals(result.get("status"))) {
				AppInfo.showToast(owner, (String) result.get("msg"), Toast.LENGTH_LONG);
				return;
			}
			String userid = (String) result.get("userid");
			owner.setLoginCookies(userid, (String) result.get("zhaiweidian_sign"));
			owner.registerPushAccount(userid);
			if (owner.targetUrl != null) {
				owner.openDetailPage(owner.targetUrl, owner.pageTitle, owner.targetType);
			} else {
				owner.setResult(Activity.RESULT_OK);
				ActivityStack.getInstance().remove(owner);
			}
		} catch (JSONException e) {
			// A JSON failure is only logged, and the user sees no toast.
			e.printStackTrace();
		}
	}
}
