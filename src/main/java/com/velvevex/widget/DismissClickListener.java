/*
 * Click listener that dismisses the MessageDialog it was built with, used for that dialog's OK
 * button.
 */
package com.velvevex.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener{
	private final MessageDialog dialog;

	DismissClickListener(MessageDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
	
}
