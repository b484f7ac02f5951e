package com.elbenor.fragment;

import android.view.View;

class ReloadButtonListener implements View.OnClickListener {
	final WebViewFragment owner;

	ReloadButtonListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onClick(View v) {
		owner.goBackOrExit();
	}
}
