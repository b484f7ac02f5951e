package com.elbenor.fragment;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final WebViewFragment owner;

	BackClickListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onClick(View v) {
		owner.showShareDialog();
	}
}
