/*
 * Downloads a MultiImageSharer's URLs in list order into its folder on a background thread, and
 * reports each step through the sharer's callback, which therefore runs off the main thread.
 */
package com.elbenor.share;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class MultiImageShareThread extends Thread {
	final MultiImageSharer owner;

	MultiImageShareThread(MultiImageSharer multiImageSharer) {
		owner = multiImageSharer;
	}

	@Override
	public void run() {
		File dir = new File(owner.folder);
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < owner.urls.size(); i++) {
			// The flag is checked before each download, so a cancel stops the loop before the next
			// file starts.
			if (owner.cancelled)
				return;
			owner.callback.onProgress(i + 1);
			try {
				files.add(ImageDownloader.download(dir, owner.urls.get(i)));
			} catch (IOException e) {
				e.printStackTrace();
				if (!owner.cancelled)
					owner.callback.onFailure();
				return;
			}
		}
		if (!owner.cancelled)
			owner.callback.onSuccess(files);
	}
}
