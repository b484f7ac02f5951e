/*
 * Relays PicUploader events to the fragment's handler as what-50 messages; arg1 names the event
 * (65537 total, 65538 item result, 65539 complete, 65540 error) and arg2 and obj carry its values.
 */
package com.elbenor.fragment;

import android.os.Message;

import com.elbenor.app.PicUploader;

class PicUploadCallback implements PicUploader.UploadCallback {
	final WebViewFragment owner;

	PicUploadCallback(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onComplete(int id, int code) {
		Message msg = Message.obtain();
		msg.what = 50;
		msg.arg1 = 65539;
		msg.arg2 = id;
		msg.obj = code;
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onError(int taskId) {
		// On error the upload task is cancelled before the message goes out, and that message
		// carries no task id.
		owner.uploadTask.cancel();
		Message msg = Message.obtain();
		msg.what = 50;
		msg.arg1 = 65540;
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onItemResult(int id, String result) {
		Message msg = Message.obtain();
		msg.what = 50;
		msg.arg1 = 65538;
		msg.arg2 = id;
		msg.obj = result;
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onTotal(int total) {
		Message msg = Message.obtain();
		msg.what = 50;
		msg.arg1 = 65537;
		msg.arg2 = total;
		owner.handler.sendMessage(msg);
	}
}
