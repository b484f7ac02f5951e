/*
 * Prints the trace, starts ExceptionToastThread, blocks the crashing thread for two seconds, then
 * calls exitApp, which finishes every activity and kills the process.
 */
package com.elbenor.app;

/**
 * Shows a toast for any uncaught exception, then ends the app.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	final MyApp app;

	public CrashHandler(MyApp app) {
		this.app = app;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		new ExceptionToastThread(this).start();
		try {
			// Leaves the toast time to show before the app ends.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ActivityStack.getInstance().exitApp();
	}
}
