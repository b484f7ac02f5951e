/*
 * Thread that downloads the update APK without any messages. Path setup on external storage is the
 * same as in the progress-reporting task, and the download is skipped when the APK already exists.
 * Data goes into a .tmp file that is renamed to .apk after the stream ends, so only a complete
 * download carries the .apk name.
 */
package com.elbenor.share;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ApkDownloadThread extends Thread {
	final UpdateManager owner;

	ApkDownloadThread(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public void run() {
		try {
			String apkName = UpdateManager.APP_DIR_NAME + "_" + owner.updateInfo.getVersionName() + ".apk";
			String tmpApk = UpdateManager.APP_DIR_NAME + "_" + owner.updateInfo.getVersionName() + ".tmp";

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				owner.downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + UpdateManager.APP_DIR_NAME + File.separator + "Update" + File.separator;

				File file = new File(owner.downloadDir);

				if (!file.exists()) {
					file.mkdirs();
				}

				owner.apkPath = owner.downloadDir + apkName;
				owner.tempApkPath = owner.downloadDir + tmpApk;
			}

			// With no mounted storage and no path set earlier, nothing is downloaded.
			if (owner.apkPath != null && owner.apkPath != "") {
				File file = new File(owner.apkPath);

				if (!file.exists()) {
					File tmpFile = new File(owner.tempApkPath);
					FileOutputStream fos = new FileOutputStream(tmpFile);

					URL url = new URL(owner.downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();

					InputStream is = conn.getInputStream();

					byte[] buf = new byte[1024];
					int ch = -1;

					// Copies 1 KB at a time until read returns -1.
					while ((ch = is.read(buf)) != -1) {
						fos.write(buf, 0, ch);
					}

					fos.flush();
					fos.close();
					is.close();
					tmpFile.renameTo(file);
				}

			}
		} catch (IOException e) {
			// IO errors are only printed and nothing is reported, so callers can tell a failure
			// only by the missing .apk.
			e.printStackTrace();
		}
	}
}
