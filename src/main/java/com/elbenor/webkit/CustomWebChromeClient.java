/*
 * Adapts WebView browser-chrome events for the app: page progress, file-chooser requests and the
 * end of a full-screen custom view are passed to an optional Listener, while window-open requests,
 * storage quota requests and the video loading view are handled here. The listener is set after
 * construction and every forward checks it for null, so events arriving before
 * setCustomWebChromeClientListener is called are dropped. Child windows reuse this same client, so
 * their events reach the same listener.
 */
package com.elbenor.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elbenor.app.MyApp;

public class CustomWebChromeClient extends WebChromeClient{

    private Context context;
    private Listener listener;

    public CustomWebChromeClient(Context context) {
        this.context = context;
    }

    public void setCustomWebChromeClientListener(Listener l)
    {
        listener = l;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);
        if(listener != null)
        {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        // The child shares the parent's context and this client, and it is handed back through the
        // WebViewTransport carried in resultMsg.obj; sending the message completes the window
        // creation that returning true announces.
        WebView childView = new WebView(context);

        childView.getSettings().setJavaScriptEnabled(true);
        childView.setWebChromeClient(this);
        childView.getSettings().setLoadsImagesAutomatically(true);
        WebView.WebViewTransport transport = ( WebView.WebViewTransport ) resultMsg.obj;
        transport.setWebView(childView);
        resultMsg.sendToTarget();
        return true;
    }

    /**
     * All three file-chooser overloads end in the two-argument form: this one drops capture, and
     * the one-argument form passes an empty accept type.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture){
        openFileChooser(uploadMsg, acceptType);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType){
        if(listener != null)
        {
            listener.onFileChooserRequested(uploadMsg, acceptType);
        }
    }

    public void openFileChooser(ValueCallback uploadMsg){
        openFileChooser(uploadMsg, "");
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the estimated size and ignores the current quota, so an estimate of 5 MB
        // yields a 10 MB quota.
        quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // Same doubling rule: 3 MB of required storage gives a 6 MB limit.
        quotaUpdater.updateQuota(requiredStorage * 2);
    }


    @Override
    public View getVideoLoadingProgressView() {

        // An empty frame filling the parent is what shows while a video loads.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (MyApp.isDebug) System.out.println("onShowCustomView...");
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // The default hide handling is not called; only the listener is told.
        if(listener != null)
        {
            listener.onCustomViewHidden();
        }
    }

    public interface Listener
    {
        public void onCustomViewHidden();
        public void onProgressChanged(WebView view, int newProgress);
        public void onFileChooserRequested(ValueCallback uploadMsg, String acceptType);
    }

}
