/*
 * A click only asks the owning WebViewFragment to show its share dialog.
 */
package com.elbenor.fragment;

import android.view.View;

class ShareButtonListener implements View.OnClickListener {
	final WebViewFragment owner;

	ShareButtonListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onClick(View v) {
		owner.showShareDialog();
	}
}
