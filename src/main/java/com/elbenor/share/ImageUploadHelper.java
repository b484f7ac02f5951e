/*
 * Sends one file as a multipart POST by writing the boundary, the part header, the raw file bytes
 * and the closing boundary by hand, then reads the reply.
 */
package com.elbenor.share;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class ImageUploadHelper {

	/**
	 * Posts the file as multipart/form-data under fieldName. On HTTP 200 the body is a JavaScript
	 * command for the page, handed to uploader.onItemResult(1, body). Any other status returns
	 * false.
	 */
	public static boolean upload(ImageUploader uploader, File file, String fieldName, String url) throws IOException {
		// A random UUID serves as the boundary, so it is very unlikely to occur inside the file
		// bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		OutputStream out = conn.getOutputStream();
		// The part is always labelled image/jpeg, whatever the file holds.
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
				+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		ImageDownloader.copy(in, out);
		in.close();
		// The closing boundary ends with "--", which tells the server there are no more parts.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();

		// getResponseCode sends the request and waits for the status.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return false;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in = conn.getInputStream();
		ImageDownloader.copy(in, body);
		in.close();
		uploader.onItemResult(1, new String(body.toByteArray(), "UTF-8"));
		return true;
	}
}
