/*
 * WebView subclass that applies one fixed set of settings from every constructor and stamps URLs
 * of the app's own domain with a ts timestamp in loadUrl. It exposes a registered JavaScript
 * interface only to white-listed pages. addJavascriptInterface records the object and name and
 * builds the white list; after that, loadUrl and goBack call bridgeFor with the URL about to be
 * shown, which adds or removes the interface. Before any interface is registered, bridgeFor does
 * nothing, and the view's context must be an Activity because addJavascriptInterface casts it to
 * one.
 */
package com.elbenor.webkit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qxkj.zwd.R;
import com.elbenor.share.AppInfo;
import com.elbenor.share.StringUtils;
import com.elbenor.share.WhiteListLoader;

import java.io.File;

public class MyWebView  extends WebView{

    // the page bridge, which only pages of the white-listed site get
    private Object bridge;
    private String bridgeName;
    private WhiteListLoader whiteList;

    public MyWebView(Context context) {
        super(context);
        configureSettings(context);
    }
    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSettings(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings(context);
    }

    @TargetApi(11)
    @SuppressLint("SetJavaScriptEnabled")
    public void configureSettings(Context context) {
        WebSettings s = this.getSettings();
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setLoadsImagesAutomatically(true);
        s.setPluginState(WebSettings.PluginState.ON);
        s.setDomStorageEnabled(true);
        File cacheDir = context.getApplicationContext().getCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            s.setAppCachePath(cacheDir.getAbsolutePath());
        }
        s.setAppCacheEnabled(true);
        // 8388608 bytes is 8 MiB (8 × 1024 × 1024). The cache path is set only when the cache
        // directory exists, but caching is enabled either way.
        s.setAppCacheMaxSize(8388608);
        s.setSavePassword(false);
        s.setSaveFormData(false);

        String extendID = "extendID:" + AppInfo.getExtendId(context);
        String imei = "imei:" + AppInfo.getImei(context);
        String appVersion = "app_version:" + AppInfo.getAppVersion(context);
        String android_id = "androidID:" + AppInfo.getAndroidId(context);

        // The result has the form "<default
        // UA>;zwd-android;{extendID:…};{imei:…};{app_version:…};{androidID:…}", carrying device
        // and app identifiers on each request this view makes.
        String ua = s.getUserAgentString() + ";zwd-android" + ";{" + extendID + "};" + "{" + imei + "};" + "{" + appVersion + "};{" + android_id + "}";
        s.setUserAgentString(ua);

        s.setAllowFileAccess(true);
        s.setDomStorageEnabled(true);
        // getDir creates the private directory if it is absent, and its path becomes the web
        // database location.
        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        s.setDatabasePath(dir);
    }

    // Adds a timestamp parameter to http(s) URLs of the app's own domain, before any fragment
    @Override
    public void loadUrl(String url) {
        if(!StringUtils.isEmpty(url))
        {
            if(url.contains(getContext().getString(R.string.url_domain)) && !url.contains("ts=") && url.toLowerCase().indexOf("http") == 0)
            {
                // the stamp goes before a fragment part, which never reaches the server
                String fragment = url.indexOf('#') < 0 ? "" : url.substring(url.indexOf('#'));
                url = url.substring(0, url.length() - fragment.length());
                if(url.indexOf("?") > 0)
                {
                    url += "&ts=" + System.currentTimeMillis();

                }
                else
                {
                    url += "?ts=" + System.currentTimeMillis();
                }
                url += fragment;
            }
        }
        // bridgeFor runs on the final URL even when nothing was stamped, so every http(s) load
        // updates the bridge.
        bridgeFor(url);
        super.loadUrl(url);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // The call through super in bridgeFor bypasses this override, so re-adding the bridge
        // there leaves these fields as they are.
        bridge = object;
        bridgeName = name;
        whiteList = new WhiteListLoader((Activity) getContext());
        super.addJavascriptInterface(object, name);
    }

    @Override
    public void goBack() {
        WebBackForwardList list = copyBackForwardList();
        // At index 0 there is no earlier entry, so the bridge is left unchanged.
        if (list.getCurrentIndex() > 0) {
            bridgeFor(list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl());
        }
        super.goBack();
    }

    // Set before an http(s) page loads, as a page keeps the bridge that it started with.
    private void bridgeFor(String url) {
        // URLs that do not start with http, such as file: pages, leave the bridge as it was.
        if (bridge != null && url != null && url.toLowerCase().indexOf("http") == 0) {
            if (whiteList.contains(url)) {
                super.addJavascriptInterface(bridge, bridgeName);
            } else {
                removeJavascriptInterface(bridgeName);
            }
        }
    }
}
