/*
 * Background thread that downloads one image into the photo directory, adds it to the gallery,
 * then reports the outcome to the fragment's handler as a message carrying a success or failure
 * text.
 */
package com.elbenor.fragment;

import android.os.Message;

import com.elbenor.app.StoragePaths;
import com.elbenor.share.FileTypeUtil;
import com.elbenor.share.ImageDownloader;

import java.io.File;

class ImageSaveThread extends Thread {
	private final String url;
	final WebViewFragment owner;

	ImageSaveThread(WebViewFragment webViewFragment, String url) {
		owner = webViewFragment;
		this.url = url;
	}

	@Override
	public void run() {
		super.run();

		// Any exception from the download or the gallery step is only printed. Success is then
		// judged solely by whether the file exists, so a gallery failure after a good download
		// still reports success.
		File file = null;

		try {
			file = (new ImageDownloader()).downloadImage(StoragePaths.photoDir,
					url);
			FileTypeUtil.addToGallery(owner.activity, file);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Message msg = Message.obtain();
		msg.what = 46;
		msg.arg1 = 45;

		if (file != null && file.exists()) {
			msg.obj = "图片已经保存到本地";
		} else {
			msg.obj = "图片保存失败";
		}

		owner.handler.sendMessage(msg);
	}
}
