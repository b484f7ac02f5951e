/*
 * Small static helpers on image files: an extension check, a bounds-only size check and a sample
 * size from height.
 */
package com.briravo.image;

import android.graphics.BitmapFactory;

public class ImageUtils {
	public static boolean isImageFile(String path) {
		boolean result = false;
		if (path != null) {
			// Takes the text after the last dot and compares it case-insensitively. A path with no
			// dot is compared whole.
			String postfix = path.substring(path.lastIndexOf(".") + 1);
			String[] postfixes = new String[] { "jpg", "png", "gif", "jpeg",
					"bmp" };

			for (int i = 0; i < postfixes.length; ++i) {
				if (postfix.equalsIgnoreCase(postfixes[i])) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public static boolean isLargerThan(int minWidth, int minHeight, String path) {
		boolean result = false;
		if (path != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(path, options);
			// Both sides must be strictly larger, so a 300x300 image fails a 300 minimum.
			if ((options.outWidth > minWidth)
					&& (options.outHeight > minHeight)) {
				result = true;
			}
		}
		return result;
	}

	public static int calculateSampleSize(BitmapFactory.Options options,
			int maxHeight) {
		int height = options.outHeight;
		// The height is divided by maxHeight and rounded, e.g. 1000 / 300 gives 3. A height up to
		// maxHeight gives 1.
		return height > maxHeight ? Math.round((float) height / maxHeight) : 1;
	}
}
