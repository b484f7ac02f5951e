/*
 * Cancel listener for the upload dialog: it turns off the uploader's uploading flag, drops the
 * fragment's reference to the uploader and shows a cancellation toast.
 */
package com.elbenor.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elbenor.share.AppInfo;

class UploadCancelListener implements DialogInterface.OnCancelListener {
	final WebViewFragment owner;

	UploadCancelListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Requires imageUploader to be set when the dialog is cancelled.
		owner.imageUploader.setUploading(false);
		owner.imageUploader = null;
		AppInfo.showToast(owner.activity, "上传任务已经被取消", Toast.LENGTH_SHORT);
	}
}
