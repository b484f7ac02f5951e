/*
 * Scheduled on a Timer, it clears the static MainActivity.isExit flag when it fires.
 */
package com.elbenor.activity;

import java.util.TimerTask;

/**
 * Ends the window in which a second back press exits.
 */
class ExitResetTask extends TimerTask {
	final MainActivity owner;

	ExitResetTask(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		MainActivity.isExit = false;
	}
}
