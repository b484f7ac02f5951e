/*
 * Decides how links clicked in the WebView are opened, choosing by the URL's prefix. tel and
 * mqqwpa URLs open through an ACTION_VIEW intent, with a toast when no app handles them. Shop
 * schemes and intent: URIs launch external apps, and anything else loads in the same view. The
 * intentLaunched flag links successive calls: after an external launch succeeds, the next ordinary
 * URL is skipped once and the flag is reset. The class also forwards page start and finish to a
 * PageListener, swaps failed loads for a bundled error page, and cancels any load with a
 * certificate error.
 */
package com.elbenor.webkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.thirdparty.sdk.SdkHelper;
import com.elbenor.share.WhiteListLoader;
import com.elbenor.share.AppInfo;

import java.net.URISyntaxException;

public class LinkWebViewClient extends WebViewClient {

	private PageListener pageListener;
	private ErrorListener errorListener;


	private Activity activity;
	/**
	 * True after an app was launched from a shop or intent: link, until the next ordinary URL
	 * consumes it.
	 */
	private boolean intentLaunched = false;

	private WhiteListLoader whiteListLoader = null;

	private SdkHelper sdkHelper = null;

	public LinkWebViewClient(Activity activity)
	{
		this.activity = activity;
		whiteListLoader = new WhiteListLoader(activity);
		
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setErrorListener(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Prefix checks run in this order and the first match wins; since true is always returned,
		// no branch lets WebView load the URL by itself.
		if(url.startsWith("tel"))
		{
			Uri fromNative = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, fromNative);
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				if(activity != null) {
					Toast.makeText(activity, "无法拨号",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if(url.startsWith("mqqwpa"))
		{
			Uri fromNative = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, fromNative);
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				if (activity != null) {
					Toast.makeText(activity, "尚未安装QQ",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if(url.startsWith("itaobao")	|| url.startsWith("taobao") || url.startsWith("itmall") || url.startsWith("tmall"))
		{
			Uri fromNative = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, fromNative);
			// The flag is set before launching and cleared if no app handles the URI. While it
			// is true, the final branch skips the next link once.
			intentLaunched = true;
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				intentLaunched = false;
				e.printStackTrace();
			}
		}
		else if(url.startsWith("intent"))
		{
			try {
				// Parsing can fail with URISyntaxException. The browsable category and the cleared
				// component and selector limit the launch to activities that accept browsable
				// intents, not a component the link names.
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					intent.setSelector(null);
				}
				activity.startActivity(intent);
				// Set only after startActivity returns, so a failed launch leaves it false.
				intentLaunched = true;
			} catch (URISyntaxException e) {
				intentLaunched = false;
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				intentLaunched = false;
				e.printStackTrace();
			}
		}
		else
		{
			// Example: an intent: link launches an app and sets the flag. The next http link
			// arriving here is not loaded and the flag drops back, so the link after that loads
			// normally.
			if(intentLaunched == false)
			{
				view.loadUrl(url);
			}
			intentLaunched = false;
						
		}

		return true;
	}


	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if(pageListener != null)
		{
			pageListener.onPageFinished(view, url);
		}
	}


	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		if(pageListener != null)
		{
			pageListener.onPageStarted(view, url, favicon);
		}
	}


	@Override
	public void onReceivedError(WebView view,
			int errorCode,
			String description,
			String failingUrl) {
		// The empty document replaces the failed page's content before the bundled error page is
		// requested.
		view.loadDataWithBaseURL(null, "",
				"text/html", "utf-8", null);
		view.loadUrl("file:///android_asset/error.html");
		if(errorListener != null)
		{
			errorListener.onReceivedError(view, errorCode, description, failingUrl);
		}
		AppInfo.log(description + "  " + failingUrl);
	}

	@Override
	public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error)
	{
		AppInfo.log("onReceivedSslError " + error.toString());
		// Cancelling stops the load; a certificate error is never let through.
		handler.cancel();
	}

    public interface PageListener
	{
		void onPageStarted(WebView view, String url, Bitmap favicon);
		void onPageFinished(WebView view, String url);
	}

	public interface ErrorListener
	{
		void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
	}
}
