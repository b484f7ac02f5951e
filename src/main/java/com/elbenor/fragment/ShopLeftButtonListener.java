package com.elbenor.fragment;

import android.view.View;

class ShopLeftButtonListener implements View.OnClickListener {
	final WebViewFragment owner;

	ShopLeftButtonListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onClick(View v) {
		owner.goBackOrExit();
	}
}
