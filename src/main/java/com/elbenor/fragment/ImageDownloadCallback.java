/*
 * Receives the progress and outcome of a multi-image download and forwards each as a Message to
 * the fragment's handler, reached through the JavascriptBridge's fragment. On success it also
 * launches a share of the downloaded files with the text stored at construction.
 */
package com.elbenor.fragment;

import android.os.Message;

import com.elbenor.share.MultiImageSharer;
import com.elbenor.share.ShareLauncher;

import java.io.File;
import java.util.List;

class ImageDownloadCallback implements MultiImageSharer.Callback {
	final WebViewFragment.JavascriptBridge owner;
	private final String shareText;

	ImageDownloadCallback(WebViewFragment.JavascriptBridge javascriptBridge,
			String shareText) {
		owner = javascriptBridge;
		this.shareText = shareText;
	}

	@Override
	public void onFailure() {
		Message msg = Message.obtain();
		msg.what = 46;
		msg.arg1 = 45;
		msg.obj = "图片下载失败";
		// Failure and success send the same what/arg1 pair; only failure attaches a text object.
		owner.fragment.handler.sendMessage(msg);
	}

	@Override
	public void onProgress(int progress) {
		Message msg = Message.obtain();
		msg.what = 46;
		msg.arg1 = 43;
		// The int progress is boxed into obj as an Integer.
		msg.obj = progress;
		owner.fragment.handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(List<File> files) {
		Message msg = Message.obtain();
		msg.what = 46;
		msg.arg1 = 45;
		owner.fragment.handler.sendMessage(msg);
		(new ShareLauncher(owner.fragment.activity, shareText, files)).postShareSuccess();
	}
}
