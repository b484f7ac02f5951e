// Stand-in for the Baidu location client: hands Android's newest last known location to its
// listeners on the main looper.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void b(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is kept but never read in this stub, so it changes nothing about delivery, unlike
	 * Baidu's client, which applies it.
	 */
	public void a(LocationClientOption option) {
		this.option = option;
	}

	public boolean c() {
		return started;
	}

	public void d() {
		started = true;
		postFix();
	}

	public int b() {
		if (!started) {
			return 6;
		}
		postFix();
		return 0;
	}

	public void e() {
		started = false;
	}

	private void postFix() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Location last = lastKnown();
				BDLocation fix = last == null ? null : new BDLocation(last);
				for (BDLocationListener listener : listeners) {
					listener.a(fix);
				}
			}
		});
	}

	private Location lastKnown() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		return newest;
	}
}
