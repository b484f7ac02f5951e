/*
 * Thread that fetches and parses update info from the owner's download stream, retrying on errors.
 * It then sends exactly one message to the given handler: what 1 with the UpdateInfo, or a message
 * left at defaults if every attempt failed.
 */
package com.elbenor.share;

import android.os.Handler;
import android.os.Message;

import com.elbenor.data.UpdateInfo;

import java.io.IOException;

class VersionCheckThread extends Thread {
	private final Handler handler;
	final UpdateManager owner;

	VersionCheckThread(UpdateManager updateManager, Handler handler) {
		owner = updateManager;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		int i = 3;

		// up to four attempts, three seconds apart
		do {
			try {
				// The sleep comes before each attempt, so even the first fetch waits three
				// seconds.
				Thread.sleep(3000);
				UpdateInfo info = UpdateInfo.parse(owner.openDownloadStream());
				msg.what = 1;
				msg.obj = info;
				break;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (i-- > 0);

		// After a total failure msg.what stays 0 and obj stays null.
		handler.sendMessage(msg);
	}
}
