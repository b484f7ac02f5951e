/*
 * Only requests tagged "tagLogin" in the app's queue are cancelled, so the tag must match the one
 * the login request was queued with.
 */
package com.elbenor.activity;

import android.content.DialogInterface;

import com.elbenor.app.MyApp;

/**
 * Cancelling the loading dialog cancels the queued login request.
 */
class CancelListener implements DialogInterface.OnCancelListener {
	final LoginActivity owner;

	CancelListener(LoginActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		((MyApp) owner.getApplication()).getRequestQueue().cancelAll("tagLogin");
	}
}
