/*
 * Takes the result of an update check: what 1 carries an UpdateInfo that is compared with
 * owner.versionCode, and any other what is a failure.
 */
package com.elbenor.share;

import android.os.Handler;
import android.os.Message;

import com.elbenor.data.UpdateInfo;

class CheckResultHandler extends Handler {
	final UpdateManager owner;
	private final boolean showProgress;

	CheckResultHandler(UpdateManager updateManager, boolean showProgress) {
		owner = updateManager;
		this.showProgress = showProgress;
	}

	@Override
	public void handleMessage(Message msg) {
		// A checking dialog that exists but is no longer showing makes the result be dropped.
		if (owner.checkingDialog != null && !owner.checkingDialog.isShowing())
			return;

		if (showProgress && owner.checkingDialog != null) {
			owner.checkingDialog.dismiss();
			owner.checkingDialog = null;
		}

		if (msg.what == 1) {
			owner.updateInfo = (UpdateInfo) msg.obj;

			if (owner.updateInfo != null) {
				if (owner.versionCode < owner.updateInfo.getVersionCode()) {
					owner.downloadUrl = owner.updateInfo.getUrl();
					owner.updateContent = owner.updateInfo.getContent();

					// E.g. installed 5, server 7, minimum 6: the dialog shows with
					// restartAfterInstall true; with minimum 4 it is false.
					if (owner.versionCode < owner.updateInfo.getMinVersionCode()) {
						owner.restartAfterInstall = true;
					} else {
						owner.restartAfterInstall = false;
					}

					owner.showUpdateDialog();
				} else {
					if (showProgress) {
						owner.showCheckResult(0);
					}
				}
			}
		} else {
			if (showProgress) {
				owner.showCheckResult(1);
			}
		}
	}
}
