/*
 * Pull-to-refresh container whose inner view is a MyWebView, created from the base constructor.
 */
package com.qixiaokeji.pulldownrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.elbenor.webkit.MyWebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs is not passed on, so XML attributes reach only the outer layout.
		return new MyWebView(context);
	}
}
