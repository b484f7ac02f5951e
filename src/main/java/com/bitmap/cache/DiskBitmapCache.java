/*
 * Stores Volley's bitmaps as PNG files, one per URL, in a folder under the external root, and
 * reads them back by decoding the file; clear() empties the folder.
 */
package com.bitmap.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.elbenor.app.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Volley's pictures kept as files under StoragePaths.resCacheDir.
 */
public class DiskBitmapCache implements ImageLoader.ImageCache {
	private final File dir = new File(StoragePaths.externalRoot, StoragePaths.resCacheDir);

	private File fileOf(String url) {
		// The name is the hex of the URL's hash, so two URLs with equal hashes share one file.
		return new File(dir, Integer.toHexString(url.hashCode()) + ".png");
	}

	@Override
	public Bitmap getBitmap(String url) {
		File file = fileOf(url);
		// A missing file is a miss and gives null.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(fileOf(url));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
