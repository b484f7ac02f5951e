// Stand-in for the Baidu location options: mode, coordinate type and GPS use.
package com.baidu.location;

public class LocationClientOption {
	LocationMode mode;
	String coorType;
	boolean openGps;

	public void a(LocationMode mode) {
		this.mode = mode;
	}

	public void a(String coorType) {
		this.coorType = coorType;
	}

	public void a(boolean openGps) {
		this.openGps = openGps;
	}

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}
}
