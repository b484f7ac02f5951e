/*
 * Turns ImageUploader callbacks into messages for the fragment's handler, all with what 34; arg1
 * tells onFailure (36, with type and message) from onCancel (35).
 */
package com.elbenor.fragment;

import android.os.Message;

import com.elbenor.share.ImageUploader;

class ImageUploadCallback implements ImageUploader.Callback {
	final WebViewFragment owner;

	ImageUploadCallback(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onFailure(int failType, String message) {
		Message msg = Message.obtain();
		msg.what = 34;
		msg.arg1 = 36;
		msg.arg2 = failType;
		msg.obj = message;
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onCancel() {
		Message msg = Message.obtain();
		msg.what = 34;
		msg.arg1 = 35;
		owner.handler.sendMessage(msg);
	}

}
