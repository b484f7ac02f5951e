/*
 * Application object that sets up process-wide services once in onCreate: a Volley request queue
 * with two image loaders, the WX API registered under wxAppId, and a location client whose results
 * arrive in LocationReceiver. Each location callback becomes a JSON object kept in the public
 * locationJson field and is broadcast under the action "request_location". getLocationCode starts
 * or queries the client. Outside debug mode, CrashHandler becomes the default uncaught-exception
 * handler. clearCache empties the app cache directory, the disk bitmap cache and the external temp
 * folder.
 */
package com.elbenor.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bitmap.cache.BitmapCache;
import com.bitmap.cache.DiskBitmapCache;
import com.elbenor.share.Preferences;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApp extends Application {
	private RequestQueue requestQueue;
	
	private ImageLoader imageLoader;
	
	public static IWXAPI wxApi;
	
	public static String wxAppId = "YOUR_WX_APP_ID";
	
	public static String wxAppSecret = "YOUR_WX_APP_SECRET";
	
	private String logTag = "MyApp";
	
	private DiskBitmapCache diskCache;
	private ImageLoader bitmapLoader;
	public LocationClient locationClient = null;
	public LocationReceiver locationListener = null;
	
	public JSONObject locationJson = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The queue must exist before initVolley, because both image loaders take it from
		// getRequestQueue(); swapping these two lines would hand them null.
		requestQueue = Volley.newRequestQueue(this);
		initVolley();
		initWxApi();
		// The client is created before configureLocation and before the listener is attached,
		// since both dereference locationClient.
		locationClient = new LocationClient(getApplicationContext());
		configureLocation();
		locationListener = new LocationReceiver();
		locationClient.b(locationListener);
		
		// isDebug is a static that defaults to false, so uncaught exceptions go to CrashHandler;
		// while it is true, the platform's default handling stays in place.
		if (!isDebug)
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	}
	
	// True when the stored start counter equals 1
	public static boolean isFirstStart(Context context) {
		return Preferences.getInt(context, "numberOfstarts") == 1;
	}
	
	/**
	 * Callback target for the location client; it writes into the outer application's
	 * locationJson, so readers of that public field see the latest result or null.
	 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void a(BDLocation location) {
			// One JSONObject is reused across callbacks, so each new result overwrites the same
			// eight keys instead of building a fresh object.
			if (location != null) {
				if (locationJson == null)
					locationJson = new JSONObject();
				try {
					locationJson.put("time", location.a());
					locationJson.put("errorCode", location.f());
					locationJson.put("latitude", location.b());
					locationJson.put("longtitude", location.c());
					locationJson.put("radius", location.e());
					locationJson.put("speed", location.d());
					locationJson.put("satellite", location.g());
					locationJson.put("addr", location.h());
				} catch (JSONException e) {
					e.printStackTrace();
					locationJson = null;
				}
			} else {
				locationJson = null;
			}
			if (locationJson != null)
				Log.d(logTag, locationJson.toString());
			else
				Log.e(logTag, "\u6ca1\u6709\u83b7\u53d6\u5230\u4f4d\u7f6e\u4fe1\u606f");
			// The broadcast goes out on every callback, including a null location, so receivers
			// must treat a null json extra as no position.
			Intent intent = new Intent("request_location");
			intent.putExtra("json", locationJson != null ? locationJson.toString() : null);
	        sendBroadcast(intent);
			locationClient.e();
		} 
	}
	
	@Override
	public void onLowMemory() {
		locationClient.e();
		super.onLowMemory();
	}
	
	private void configureLocation() {
		LocationClientOption option = new LocationClientOption();
		option.a(LocationClientOption.LocationMode.Hight_Accuracy);
		option.a("bd09ll");
		option.a(true);
		locationClient.a(option);
	}
	
	public static boolean isDebug = false;
	private void initWxApi() {
		wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
		wxApi.registerApp(wxAppId);
	}
	
	private void initVolley() {
		diskCache = new DiskBitmapCache();
		imageLoader = new ImageLoader(getRequestQueue(), diskCache);
		bitmapLoader = new ImageLoader(getRequestQueue(), new BitmapCache());
	}
	
	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
	
	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	public String[] whiteList;
	public void clearCache() {
		File cacheDir = getCacheDir();
		if (cacheDir != null)
			deleteDir(cacheDir);
		if (diskCache != null)
			diskCache.clear();
		// This is the same external temp folder that PicUploader writes its oriented and compact
		// image copies into.
		File tempDir = new File(StoragePaths.externalRoot, StoragePaths.tempDir);
		if (tempDir != null)
			deleteDir(tempDir);
	}
	
	private void deleteDir(File dir) {
		// Only files are deleted: nested folders are walked, but the directories themselves,
		// including dir, stay in place.
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File file : files) {
				if (file.isDirectory())
					deleteDir(file);
				else
					file.delete();
			}
		}
	}
	
	/**
	 * Returns -1 when the client was never created, 0 after calling d() when c() is false, and
	 * otherwise the value of b().
	 */
	public int getLocationCode() {
		int code = -1;
		if (locationClient != null) {
			if (locationClient.c()) {
				code =  locationClient.b();
			} else {
				Log.d(logTag, "\u83b7\u53d6\u4f4d\u7f6e");
				locationClient.d();
				code = 0;
			}
		}
		return code;
	}
}
