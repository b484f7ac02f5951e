/*
 * Repeats on the activity's main looper: start() posts it after PERIOD, each run calls the
 * callback and reposts, and stop() removes the pending post.
 */
package com.elbenor.app;

import android.app.Activity;
import android.os.Handler;

/**
 * Calls its callback each time its period passes, from start() until stop().
 */
public class UpdateTask implements Runnable {
	/**
	 * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
	 */
	public static final long PERIOD = 2 * 60 * 60 * 1000L;

	public interface Callback {
		void onPeriodPassed();
	}

	private final Handler handler;
	private Callback callback;

	public UpdateTask(Activity activity) {
		handler = new Handler(activity.getMainLooper());
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void start() {
		handler.postDelayed(this, PERIOD);
	}

	public void stop() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (callback != null) {
			callback.onPeriodPassed();
		}
		handler.postDelayed(this, PERIOD);
	}
}
