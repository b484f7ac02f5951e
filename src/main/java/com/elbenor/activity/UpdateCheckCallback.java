/*
 * Does no checking itself: it only raises MainActivity.needsUpdateCheck each time UpdateTask's
 * period elapses.
 */
package com.elbenor.activity;

import com.elbenor.app.UpdateTask;

/**
 * Each time the update task's period passes, the next resume checks for an update.
 */
class UpdateCheckCallback implements UpdateTask.Callback {
	final MainActivity owner;

	UpdateCheckCallback(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onPeriodPassed() {
		owner.needsUpdateCheck = true;
	}
}
