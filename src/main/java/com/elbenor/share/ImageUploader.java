/*
 * Holds one listener and a volatile flag shared with ImageUploadThread, which calls onItemResult
 * back from its own thread.
 */
package com.elbenor.share;

import java.io.File;

/**
 * Uploads one picture on a background thread. The listener's onCancel() starts the upload and
 * onFailure(type, message) ends it, with the server's answer or a message starting with "error".
 */
public class ImageUploader {

	private Callback listener;

	/**
	 * setUploading(false) cancels: answers that arrive later are dropped.
	 */
	private volatile boolean uploading;

	public interface Callback {
		void onCancel();
		void onFailure(int type, String message);
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	public void setUploading(boolean uploading) {
		this.uploading = uploading;
	}

	public void upload(File file, String fieldName, String url, String extra) {
		// uploading is set before the thread starts, so its answer is not dropped.
		uploading = true;
		listener.onCancel();
		new ImageUploadThread(this, file, fieldName, url).start();
	}

	/**
	 * Called from the upload thread; volatile makes a cancel set on another thread visible here.
	 */
	public void onItemResult(int code, String message) {
		if (uploading)
			listener.onFailure(code, message);
	}
}
