/*
 * Runs ImageUploadHelper.upload off the main thread; a non-200 status and an IOException both end
 * in onItemResult(0, "error"), while a success has already reported code 1.
 */
package com.elbenor.share;

import java.io.File;
import java.io.IOException;

class ImageUploadThread extends Thread {
	final ImageUploader owner;
	private final File file;
	private final String fieldName;
	private final String url;

	ImageUploadThread(ImageUploader imageUploader, File file, String fieldName, String url) {
		owner = imageUploader;
		this.file = file;
		this.fieldName = fieldName;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			if (ImageUploadHelper.upload(owner, file, fieldName, url))
				return;
		} catch (IOException e) {
			e.printStackTrace();
		}
		owner.onItemResult(0, "error");
	}
}
