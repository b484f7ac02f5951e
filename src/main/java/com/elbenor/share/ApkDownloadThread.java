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
				owner.updateTitle = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + UpdateManager.APP_DIR_NAME + File.separator + "Update" + File.separator;

				File file = new File(owner.updateTitle);

				if (!file.exists()) {
					file.mkdirs();
				}

				owner.apkPath = owner.updateTitle + apkName;
				owner.updateUrl = owner.updateTitle + tmpApk;
			}

			if (owner.apkPath != null && owner.apkPath != "") {
				File file = new File(owner.apkPath);

				if (!file.exists()) {
					File tmpFile = new File(owner.updateUrl);
					FileOutputStream fos = new FileOutputStream(tmpFile);

					URL url = new URL(owner.updateVersion);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();

					InputStream is = conn.getInputStream();

					byte[] buf = new byte[1024];
					int ch = -1;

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
			e.printStackTrace();
		}
	}
}
