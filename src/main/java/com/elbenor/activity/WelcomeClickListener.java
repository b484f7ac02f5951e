/*
 * Click handler that opens MainActivity from the WelcomeActivity it holds, then finishes that
 * activity so Back does not return to it.
 */
package com.elbenor.activity;

import android.content.Intent;
import android.view.View;

class WelcomeClickListener implements View.OnClickListener {
	final WelcomeActivity activity;
	WelcomeClickListener(WelcomeActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
