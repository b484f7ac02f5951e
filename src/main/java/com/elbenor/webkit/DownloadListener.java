package com.elbenor.webkit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * A download link opens in the phone's browser.
 */
public class DownloadListener implements android.webkit.DownloadListener {
	private final Activity activity;

	public DownloadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// The user agent, disposition, MIME type and length are ignored; only the URL goes into
		// the ACTION_VIEW intent, which is started from the given activity.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
