/*
 * Background thread that prepares its own Looper so it can show a fixed long Toast through the
 * CrashHandler's application context, then loops so that Looper keeps running.
 */
package com.elbenor.app;

import android.os.Looper;
import android.widget.Toast;

class ExceptionToastThread extends Thread {
	final CrashHandler handler;
	ExceptionToastThread(CrashHandler handler) {
		super();
		this.handler = handler;
	}
	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(handler.app.getApplicationContext(), "\u5e94\u7528\u53d1\u751f\u5f02\u5e38\uff0c\u5373\u5c06\u9000\u51fa\uff01", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
