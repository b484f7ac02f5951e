/*
 * Runnable that downloads the update APK for the owner's version and reports through the owner's
 * updateHandler: 1 after each chunk, 2 after a successful finish, 0 on any failure. It sets the
 * owner's download directory and file paths on external storage. If the APK already exists it
 * installs it at once; otherwise it streams into a .tmp file that becomes the .apk only at end of
 * stream. The owner's cancelled flag is polled between chunks.
 */
package com.elbenor.share;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

class ApkDownloadTask implements Runnable {
	final UpdateManager owner;

	ApkDownloadTask(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public void run() {
		try {
			String apkName = UpdateManager.APP_DIR_NAME + "_" + owner.updateInfo.getVersionName() + ".apk";
			String tmpApk = UpdateManager.APP_DIR_NAME + "_" + owner.updateInfo.getVersionName() + ".tmp";

			// Paths are only set when external storage is mounted; otherwise apkPath keeps
			// whatever value the owner already held.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				owner.downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + UpdateManager.APP_DIR_NAME + File.separator + "Update" + File.separator;

				File file = new File(owner.downloadDir);

				if (!file.exists()) {
					file.mkdirs();
				}

				// Example: for version name v the files are APP_DIR_NAME_v.apk and
				// APP_DIR_NAME_v.tmp in the Update subfolder.
				owner.apkPath = owner.downloadDir + apkName;
				owner.tempApkPath = owner.downloadDir + tmpApk;
			}

			if (owner.apkPath == null || owner.apkPath == "") {
				owner.updateHandler.sendEmptyMessage(0);
			} else {
				File file = new File(owner.apkPath);

				// An APK left by an earlier completed download is reused without contacting the
				// server.
				if (file.exists()) {
					owner.dialog.dismiss();
					owner.installApk();
				} else {
					File tmpFile = new File(owner.tempApkPath);
					FileOutputStream fos = new FileOutputStream(tmpFile);

					URL url = new URL(owner.downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					int downloadedSize = 0;
					DecimalFormat df = new DecimalFormat("0.00");
					// Total size in megabytes with two decimals; for example, 5,242,880 bytes
					// gives 5.00MB.
					owner.totalSizeText = df.format((float) length / 1024 / 1024) + "MB";

					byte[] buf = new byte[1024];
					int ch = -1;

					// After each chunk the loop checks the owner's cancelled flag. Cancelling
					// exits without renaming, so no .apk is produced and neither 0 nor 2 is sent.
					do {
						ch = is.read(buf);
						downloadedSize += Math.max(ch, 0);
						owner.downloadedSizeText = df.format((float) downloadedSize / 1024 / 1024) + "MB";
						// Percent of bytes so far over the reported content length; for example,
						// 1,048,576 of 4,194,304 bytes gives 25.
						owner.downloadProgress = (int) (((float) downloadedSize / length) * 100);
						owner.updateHandler.sendEmptyMessage(1);

						// At end of stream read returns -1, which Math.max turns into 0 added
						// bytes, so one last progress update goes out before the rename.
						if (ch <= 0) {
							// Renaming only after the whole stream means the exists check above
							// never takes a partial download for a finished APK.
							if (tmpFile.renameTo(file)) {
								owner.updateHandler.sendEmptyMessage(2);
							} else {
								owner.updateHandler.sendEmptyMessage(0);
							}

							break;
						} else {
							fos.write(buf, 0, ch);
						}
					} while (!owner.cancelled);

					fos.close();
					is.close();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// The temp file is deleted so the next attempt starts from zero, then 0 is sent.
			new File(owner.tempApkPath).delete();
			owner.updateHandler.sendEmptyMessage(0);
		} catch (IOException e) {
			e.printStackTrace();
			new File(owner.tempApkPath).delete();
			owner.updateHandler.sendEmptyMessage(0);
		}
	}
}
