/*
 * Click handler for an update dialog's confirm button: it closes the dialog and then has the
 * UpdateManager show the download progress.
 */
package com.elbenor.share;

import android.view.View;

import com.velvevex.widget.MessageDialog;

class UpdateConfirmListener implements View.OnClickListener {
	final UpdateManager owner;
	private final MessageDialog dialog;

	UpdateConfirmListener(UpdateManager manager, MessageDialog dialog) {
		owner = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		owner.showDownloadProgress();
	}
}
