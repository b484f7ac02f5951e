/*
 * Makes owner.wechatDialog cancellable by the back key and by a touch outside it.
 */
package com.elbenor.activity;

/**
 * Some time after a WeChat request the waiting dialog can be dismissed.
 */
class LoginTimeoutTask implements Runnable {
	final LoginActivity owner;

	LoginTimeoutTask(LoginActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.wechatDialog.setCancelable(true);
		owner.wechatDialog.setCanceledOnTouchOutside(true);
	}
}
