/*
 * Pull-to-refresh listener for the web view: pulling down refreshes the page through the fragment,
 * and pulling up is ignored.
 */
package com.elbenor.fragment;

import android.webkit.WebView;

import com.qixiaokeji.pulldownrefresh.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<WebView> {
	final WebViewFragment owner;

	PullRefreshListener(WebViewFragment webViewFragment) {
		owner = webViewFragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
		owner.refreshWebView();
	}

	/**
	 * Left empty, so a pull-up gesture triggers nothing.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
	}

}
