/*
 * Click listener whose only action is to dismiss the MessageDialog it was built with; it serves as
 * the single button of one-button alert dialogs.
 */
package com.elbenor.share;

import android.view.View;

import com.velvevex.widget.MessageDialog;

class DismissClickListener implements View.OnClickListener {

	private final MessageDialog dialog;

	DismissClickListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}
}
