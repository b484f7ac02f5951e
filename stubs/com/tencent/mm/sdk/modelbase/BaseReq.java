// Stand-in for the WeChat SDK request base: a request that writes itself into a Bundle for the WeChat app.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt("wx_req_type", getType());
	}
}
