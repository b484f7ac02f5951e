/*
 * Long-press listener for the web view: when the press lands on an image, it fills the popup
 * dialog with that image's address and shows the dialog.
 */
package com.elbenor.fragment;

import android.view.View;
import android.webkit.WebView;

class ImageLongClickListener implements View.OnLongClickListener {
	final WebViewFragment owner;

	ImageLongClickListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean result = false;

		WebView.HitTestResult htr = owner.webView.getHitTestResult();

		if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE) {
			owner.showPopupDialog(htr.getExtra());

			if (!owner.popupDialog.isShowing()) {
				owner.popupDialog.show();
			}

			// Returning true consumes the long press; any other hit type returns false so default
			// handling runs.
			result = true;
		}

		return result;
	}
}
