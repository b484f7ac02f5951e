/*
 * Closes the given progress dialog, then shows a short toast on the settings activity, on whatever
 * thread this Runnable is posted to.
 */
package com.elbenor.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.elbenor.share.AppInfo;

class CacheClearTask implements Runnable {
	final SettingCommonActivity activity;
	private final ProgressDialog dialog;

	CacheClearTask(SettingCommonActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
		AppInfo.showToast(activity, "缓存已清除", Toast.LENGTH_SHORT);
	}
}
