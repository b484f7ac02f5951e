package com.elbenor.share;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
	final UpdateManager owner;

	DismissClickListener2(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public void onClick(View v) {
		owner.updateDialog.dismiss();
	}
}
