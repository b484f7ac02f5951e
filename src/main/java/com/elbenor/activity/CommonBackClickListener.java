/*
 * Closes its activity on click by removing it from ActivityStack, which also finishes it unless it
 * is already finishing.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.view.View;

import com.elbenor.app.ActivityStack;

class CommonBackClickListener implements View.OnClickListener {
	final Activity owner;

	CommonBackClickListener(Activity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		ActivityStack.getInstance().remove(owner);
	}
}
