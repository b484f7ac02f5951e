/*
 * Hands only the keyboard's done action to LoginActivity.submitLogin() and consumes it; any other
 * action returns false so default handling still runs.
 */
package com.elbenor.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The password field's done action submits the login.
 */
class EditorActionListener implements TextView.OnEditorActionListener {
	final LoginActivity owner;

	EditorActionListener(LoginActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			owner.submitLogin();
			return true;
		}
		return false;
	}
}
