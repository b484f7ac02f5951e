/*
 * Fetches a URL over HttpURLConnection and streams the body into a file under a folder of the
 * storage root; copy is shared with the upload helper.
 */
package com.elbenor.share;

import com.elbenor.app.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

	/**
	 * folder is relative to the storage root.
	 */
	public File downloadImage(String folder, String url) throws IOException {
		return download(new File(StoragePaths.externalRoot, folder), url);
	}

	/**
	 * Saves the picture under the last segment of the URL's path, or the URL's hash when that
	 * segment is empty.
	 */
	static File download(File dir, String url) throws IOException {
		dir.mkdirs();
		URL address = new URL(url);
		String path = address.getPath();
		// E.g. path /img/a.png gives "a.png", while path "/" gives "", so the hash of the whole
		// URL names the file.
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.length() == 0)
			name = String.valueOf(url.hashCode());
		// An existing file with that name is overwritten.
		File file = new File(dir, name);

		HttpURLConnection conn = (HttpURLConnection) address.openConnection();
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(file);
		copy(in, out);
		out.close();
		in.close();
		return file;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, and neither stream is closed here.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[1024];
		int count;
		while ((count = in.read(buf)) != -1) {
			out.write(buf, 0, count);
		}
	}
}
