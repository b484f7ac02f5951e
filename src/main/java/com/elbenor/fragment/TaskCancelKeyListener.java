/*
 * Back-key handler for the progress dialog. It cancels the running MultiImageSharer, closes the
 * dialog and clears both fragment fields, so a later task starts with fresh objects.
 */
package com.elbenor.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elbenor.share.AppInfo;

class TaskCancelKeyListener implements DialogInterface.OnKeyListener {
	final WebViewFragment owner;

	TaskCancelKeyListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppInfo.showToast(owner.activity, "任务已经被取消", Toast.LENGTH_SHORT);

			if (owner.multiImageSharer != null) {
				owner.multiImageSharer.cancel();
				owner.progressDialog.cancel();
				owner.multiImageSharer = null;
				owner.progressDialog = null;
			}

			// Back is always consumed, and the toast shows even when no sharer is running.
			return true;
		}

		return false;
	}
}
