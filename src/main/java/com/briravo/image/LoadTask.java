/*
 * Decodes one image at the target size off the main thread, caches it under its path, then hands
 * the result to the handler as the message object.
 */
package com.briravo.image;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Message;

/**
 * Runs on the loader's thread. The handler receives the bitmap, which is null when decoding failed.
 */
class LoadTask implements Runnable {
	final ImageLoader loader;
	private final String path;
	private final Point size;
	private final LoaderHandler handler;

	LoadTask(ImageLoader loader, String path, Point size, LoaderHandler handler) {
		this.loader = loader;
		this.path = path;
		this.size = size;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bitmap bitmap = loader.decodeSampled(path, size.x, size.y);
		// Even a null result is passed to cacheBitmap before the message goes out.
		loader.cacheBitmap(path, bitmap);
		Message msg = handler.obtainMessage();
		msg.obj = bitmap;
		handler.sendMessage(msg);
	}
}
