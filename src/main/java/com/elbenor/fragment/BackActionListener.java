package com.elbenor.fragment;

import android.view.View;

class BackActionListener implements View.OnClickListener {
	final WebViewFragment owner;

	BackActionListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onClick(View v) {
		owner.showShareDialog();
	}
}
