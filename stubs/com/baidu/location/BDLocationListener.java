// Stand-in for the Baidu location listener: receives each fix (null when there is none).
package com.baidu.location;

public interface BDLocationListener {
	void a(BDLocation location);
}
