/*
 * Click listener bound at construction to one WebView; a tap on any view it is attached to reloads
 * that WebView.
 */
package com.qixiaokeji.listener;

import android.view.View;
import android.webkit.WebView;

/**
 * A tap reloads the page.
 */
public class ReloadClickListener implements View.OnClickListener {
	private final WebView webView;

	public ReloadClickListener(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void onClick(View v) {
		webView.reload();
	}
}
