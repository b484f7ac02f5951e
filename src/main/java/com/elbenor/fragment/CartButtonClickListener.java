/*
 * Click listener that opens the shopping-cart page through the owning fragment, building the
 * address from two string resources and sending the user through the login page first when
 * LoginManager reports no login.
 */
package com.elbenor.fragment;

import android.view.View;

import com.qxkj.zwd.R;
import com.elbenor.share.LoginManager;

class CartButtonClickListener implements View.OnClickListener {
	final WebViewFragment owner;

	CartButtonClickListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onClick(View v) {
		// Does nothing until the fragment has a web view, so early taps are dropped.
		if (owner.webView != null) {
			String title = owner.activity.getString(R.string.title_shopping_cart);
			String url = owner.activity.getString(R.string.url_main) + owner.activity.getString(R.string.url_shopping_cart);

			if (LoginManager.isLoggedIn(owner.activity)) {
				owner.openDetailPage(url, title, 2);
			} else {
				owner.openLoginPageWithUrl(url, title, 2);
			}
		}
	}
}
