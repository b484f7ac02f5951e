/*
 * A click only dismisses UpdateManager's updateDialog and leaves every other piece of update state
 * unchanged.
 */
package com.elbenor.share;

import android.view.View;

class CheckResultConfirmListener implements View.OnClickListener {
	final UpdateManager owner;

	CheckResultConfirmListener(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public void onClick(View v) {
		owner.updateDialog.dismiss();
	}
}
