package com.elbenor.fragment;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final WebViewFragment owner;

	ReloadClickListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onClick(View v) {
		owner.goBackOrExit();
	}
}
