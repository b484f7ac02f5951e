/*
 * Click listener that passes every tap on its view straight to the owning fragment's goBackOrExit.
 */
package com.elbenor.fragment;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
	final WebViewFragment owner;

	BackButtonListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onClick(View v) {
		owner.goBackOrExit();
	}
}
