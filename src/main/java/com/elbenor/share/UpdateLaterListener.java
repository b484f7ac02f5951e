/*
 * Click handler for an update dialog's later button; it closes the dialog before handing the
 * choice over to the UpdateManager.
 */
package com.elbenor.share;

import android.view.View;

import com.velvevex.widget.MessageDialog;

/**
 * Downloads the package quietly, so that the next "upgrade now" installs it at once.
 */
class UpdateLaterListener implements View.OnClickListener {
	final UpdateManager owner;
	private final MessageDialog dialog;

	UpdateLaterListener(UpdateManager manager, MessageDialog dialog) {
		owner = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		owner.downloadIfAllowed();
	}
}
