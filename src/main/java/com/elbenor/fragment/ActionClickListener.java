package com.elbenor.fragment;

import android.view.View;

import com.elbenor.app.ActivityStack;

class ActionClickListener implements View.OnClickListener {
	final WebViewFragment owner;

	ActionClickListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onClick(View v) {
		ActivityStack.getInstance().remove(owner.activity);
	}
}
