/*
 * A process-wide singleton list of activities: add registers each once, remove drops one and
 * finishes it, and exitApp finishes them all and then kills the process.
 */
package com.elbenor.app;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, each once, so that a screen can be closed or the whole app ended.
 */
public class ActivityStack {
	private static ActivityStack instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void add(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void remove(Activity activity) {
		activities.remove(activity);
		// An activity that is already finishing, or is being recreated for a configuration change,
		// is not finished again.
		if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
			activity.finish();
		}
	}

	public void exitApp() {
		// Iterates over a copy because remove changes the list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			remove(activity);
		}
		Process.killProcess(Process.myPid());
	}
}
