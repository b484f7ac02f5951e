/*
 * Dismisses the dialog and sets manager.cancelled; nothing here stops a transfer directly.
 */
package com.elbenor.share;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {

	final UpdateManager manager;

	DownloadCancelListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manager.cancelled = true;
	}

}
