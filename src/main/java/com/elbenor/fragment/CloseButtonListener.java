/*
 * Closes the fragment's host activity through ActivityStack, which removes it from the list and
 * finishes it.
 */
package com.elbenor.fragment;

import android.view.View;

import com.elbenor.app.ActivityStack;

class CloseButtonListener implements View.OnClickListener {
	final WebViewFragment owner;

	CloseButtonListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onClick(View v) {
		ActivityStack.getInstance().remove(owner.activity);
	}
}
