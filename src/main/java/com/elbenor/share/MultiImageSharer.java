/*
 * Holds the folder, URL list and callback that MultiImageShareThread reads. share() starts one
 * thread per call, and cancel() sets a volatile flag that the thread checks between downloads.
 */
package com.elbenor.share;

import java.io.File;
import java.util.List;

/**
 * Downloads the pictures into one folder, one after another on a background thread, for sharing.
 */
public class MultiImageSharer {

	final String folder;
	final List<String> urls;
	final Callback callback;

	/**
	 * After cancel() no callback follows.
	 */
	volatile boolean cancelled;

	/**
	 * onProgress(n) comes before the n-th download, counting from 1. onFailure() ends the work at
	 * the first failed download.
	 */
	public interface Callback {
		void onProgress(int n);
		void onSuccess(List<File> files);
		void onFailure();
	}

	public MultiImageSharer(String folder, List<String> urls, Callback callback) {
		this.folder = folder;
		this.urls = urls;
		this.callback = callback;
	}

	public void share() {
		// Each call starts a new thread over the same list and flag, so calling share() twice
		// downloads everything twice.
		new MultiImageShareThread(this).start();
	}

	public void cancel() {
		cancelled = true;
	}
}
