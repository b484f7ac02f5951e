/*
 * On cancel of the download dialog, dismisses it and marks the shared UpdateManager as cancelled
 * through its package-private field.
 */
package com.elbenor.share;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnCancelListener {

	final UpdateManager manager;

	UpdateCancelListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		manager.cancelled = true;
	}

}
