/*
 * Key listener that consumes the Back key so the dialog it is attached to cannot be closed with
 * Back; other keys pass through.
 */
package com.elbenor.share;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final UpdateManager owner;

	BackKeyListener(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}
}
