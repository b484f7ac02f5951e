/*
 * Loads image files as sampled bitmaps on one background thread and keeps them in a memory cache
 * keyed by path. load returns a cached bitmap at once, or queues a LoadTask and returns null. The
 * result comes back through a LoaderHandler on the thread that called load. The loader is a lazily
 * created singleton that release discards.
 */
package com.briravo.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.support.v4.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步载入图片
 */
public class ImageLoader {
	private static ImageLoader instance;

	/**
	 * With a single thread, loads run one at a time in the order they were queued.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	private LruCache cache;

	public static ImageLoader getInstance() {
		// The loader is created on first use and again after release clears the instance.
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	private ImageLoader() {
		// Uses a quarter of the heap limit in kilobytes. A 268435456-byte limit gives 262144, and
		// a quarter of that is 65536.
		int size = (int) (Runtime.getRuntime().maxMemory() / 1024) / 4;
		cache = new BitmapCache(this, size);
	}

	/**
	 * 载入图片，并且缓存图片
	 * 
	 * @param path
	 *            文件的绝对路径
	 * @param size
	 *            目标尺寸
	 * @param callback
	 *            载入完成后的回调
	 * @return 如果该图片以及被载入，则直接返回bitmap对象，否则返回null
	 */
	public Bitmap load(String path, Point size, LoadCallback callback) {
		Bitmap bitmap = getCached(path);
		// A Handler made with no Looper binds to the calling thread's Looper, so load must be
		// called on a Looper thread such as the UI thread.
		LoaderHandler handler = new LoaderHandler(this, callback, path);
		if (bitmap == null) {
			executor.execute(new LoadTask(this, path, size, handler));
		}
		return bitmap;
	}

	final synchronized void cacheBitmap(String path, Bitmap bitmap) {
		// Only the first bitmap for a path is stored. A null bitmap is ignored, and after
		// clearCache nothing is stored because the cache is null.
		if (getCached(path) == null && bitmap != null && cache != null) {
			cache.put(path, bitmap);
		}
	}

	private synchronized Bitmap getCached(String path) {
		Bitmap bitmap = null;
		if (cache != null) {
			bitmap = (Bitmap) cache.get(path);
		}
		return bitmap;
	}

	public synchronized void clearCache() {
		if (cache != null) {
			cache.evictAll();
			// Once the cache is null, every lookup misses and nothing is cached until release and
			// a new getInstance.
			cache = null;
		}
	}

	public void release() {
		clearCache();
		instance = null;
	}

	Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image size, so the sample size can be chosen before
		// pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		return BitmapFactory.decodeFile(path, options);
	}

	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int sampleSize = 1;
		if (reqWidth != 0) {
			int width = options.outWidth;
			int height = options.outHeight;
			// The image is compared with reqWidth on both sides. The smaller rounded ratio wins:
			// 4000x3000 with reqWidth 360 gives 11 and 8, so 8. A reqWidth of 0 keeps 1.
			if ((width > reqWidth) || (height > reqWidth)) {
				int widthRatio = Math.round((float) width / reqWidth);
				int heightRatio = Math.round((float) height / reqWidth);
				sampleSize = widthRatio;
				if (sampleSize >= heightRatio)
					sampleSize = heightRatio;
			}
		}
		return sampleSize;
	}

	// ~ Inner Interfaces
	// --------------------------------------------------------------------
	public interface LoadCallback {
		public void onBitmapLoaded(Bitmap bitmap, String path);
	}
}
