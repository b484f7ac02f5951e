/*
 * Reads an entire update stream into memory, parses it as UTF-8 JSON and fills the five fields
 * through parse; the getters only return them.
 */
package com.elbenor.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The update file: {"versionName", "versionCode", "minVersionCode", "url", "content"}.
 */
public class UpdateInfo {
	private String versionName;
	private int versionCode;
	private int minVersionCode;
	private String url;
	private String content;

	public static UpdateInfo parse(InputStream in) throws IOException {
		// A null stream is reported as an IOException, like read failures.
		if (in == null) {
			throw new IOException("no update file");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		try {
			// Decoding after the loop keeps multibyte UTF-8 characters intact when they straddle
			// two 1024-byte reads.
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			UpdateInfo info = new UpdateInfo();
			// getString and getInt throw when a key is missing, so all five keys are required.
			info.versionName = json.getString("versionName");
			info.versionCode = json.getInt("versionCode");
			info.minVersionCode = json.getInt("minVersionCode");
			info.url = json.getString("url");
			info.content = json.getString("content");
			return info;
		} catch (JSONException e) {
			// JSON errors are rethrown as IOException, so callers catch only one exception type.
			throw new IOException(e);
		}
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public int getMinVersionCode() {
		return minVersionCode;
	}

	/**
	 * The package's download URL.
	 */
	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}
}
