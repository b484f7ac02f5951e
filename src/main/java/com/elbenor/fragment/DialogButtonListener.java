/*
 * Handles the two buttons of the image popup dialog for one image URL. The left button saves the
 * image on a background thread; the right button shares it to WeChat through ShareManager.
 */
package com.elbenor.fragment;

import android.view.View;

import com.qxkj.zwd.R;
import com.elbenor.share.ShareManager;

class DialogButtonListener implements View.OnClickListener {
	private final String url;
	final WebViewFragment owner;

	DialogButtonListener(WebViewFragment webViewFragment, String url) {
		owner = webViewFragment;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_left_bt:
			owner.startImageSaveThread(url);
			break;
		case R.id.dialog_right_bt:
			ShareManager shareManager = ShareManager.getInstance(owner.activity);
			// The fragment is set as the share listener before the share starts, so it receives
			// the share's callbacks.
			shareManager.setListener(owner);
			shareManager.shareImageToWechat(url);
			break;
		default:
			break;
		}

		// Runs for every id, including unknown ones, so any click closes the dialog.
		owner.popupDialog.dismiss();
	}
}
