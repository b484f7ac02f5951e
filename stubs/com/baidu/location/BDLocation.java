// Stand-in for the Baidu location fix: read from an Android Location (no geocoding, so no address).
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
	private final Location location;

	public BDLocation(Location location) {
		this.location = location;
	}

	public String a() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
	}

	public int f() {
		// Only 61 or 161 here; Baidu's SDK also reports other codes, such as 62.
		return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
	}

	public double b() {
		return location.getLatitude();
	}

	public double c() {
		return location.getLongitude();
	}

	public float e() {
		return location.getAccuracy();
	}

	public float d() {
		return location.getSpeed();
	}

	public int g() {
		return location.getExtras() == null ? 0 : location.getExtras().getInt("satellites", 0);
	}

	public String h() {
		return null;
	}
}
