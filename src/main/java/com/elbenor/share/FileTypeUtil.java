/*
 * Probes a file for an image by decoding only its bounds, and sends a media-scanner broadcast so a
 * saved file shows up in the gallery.
 */
package com.elbenor.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

public class FileTypeUtil {

	public static boolean isSupportedImage(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// With inJustDecodeBounds no pixels are read, and a file that cannot be decoded leaves
		// outWidth at -1.
		return options.outWidth > 0;
	}

	public static void addToGallery(Context context, File file) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
}
