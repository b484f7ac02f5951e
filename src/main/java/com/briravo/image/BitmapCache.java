/*
 * An LRU map of thumbnails keyed by path, where each entry is weighed in whole kilobytes.
 */
package com.briravo.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Thumbnails by path. Sizes are in kilobytes, like ImageLoader's budget.
 */
class BitmapCache extends LruCache<String, Bitmap> {

	BitmapCache(ImageLoader loader, int size) {
		super(size);
	}

	@Override
	protected int sizeOf(String path, Bitmap bitmap) {
		// Integer division, e.g. 200×100 at 4 bytes per pixel is 80000 bytes, weighed as 78 KB.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
}
