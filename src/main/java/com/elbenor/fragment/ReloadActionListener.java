package com.elbenor.fragment;

import android.view.View;

class ReloadActionListener implements View.OnClickListener {
	final WebViewFragment owner;

	ReloadActionListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onClick(View v) {
		owner.goBackOrExit();
	}
}
