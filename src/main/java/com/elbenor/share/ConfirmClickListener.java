package com.elbenor.share;

import android.view.View;

import com.velvevex.widget.MessageDialog;

class ConfirmClickListener implements View.OnClickListener {

	private final MessageDialog dialog;

	ConfirmClickListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}
}
