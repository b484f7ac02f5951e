/*
 * Turns UpdateManager's download messages into UI changes on this handler's thread. Message 0
 * closes the progress dialog and reports a storage failure, message 1 refreshes the bar and size
 * text from the manager's fields, and message 2 closes the dialog and starts installation.
 */
package com.elbenor.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateHandler extends Handler {

	final UpdateManager manager;

	UpdateHandler(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			manager.dialog.dismiss();
			Toast toast = Toast.makeText(manager.activity, "无法下载安装文件，请检查SD卡是否挂载", 3000);
			toast.show();
			break;
		case 1:
			manager.progressBar.setProgress(manager.downloadProgress);
			manager.progressText.setText(manager.downloadedSizeText + "/" + manager.totalSizeText);
			break;
		case 2:

			manager.dialog.dismiss();
			manager.installApk();
			break;
		default:
			break;
		}
	}

}
