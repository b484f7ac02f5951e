/*
 * Runs the in-app update flow through one shared instance. checkUpdate records the activity and
 * installed version, optionally shows a checking spinner, and starts a version-check thread whose
 * result leads to showCheckResult or showUpdateDialog. Confirming an update calls
 * showDownloadProgress, which runs downloadTask on a new thread. Progress and completion come back
 * through UpdateHandler, which reads the package-private progress fields and ends in installApk.
 * Those fields, the activity, the dialogs and cancelled form the state shared between the UI
 * thread, the worker threads and the listener classes.
 */
package com.elbenor.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvevex.widget.MessageDialog;
import com.qxkj.zwd.R;
import com.elbenor.app.ActivityStack;
import com.elbenor.data.UpdateInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
	public static String APP_DIR_NAME = "zhaiweidian";

	private static UpdateManager instance;

	/**
	 * Every call clears cancelled, so a new flow on the reused instance starts uncancelled.
	 */
	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		instance.cancelled = false;
		return instance;
	}

	Activity activity;
	UpdateInfo updateInfo;
	String updateContent = "";
	String downloadUrl = "";
	String downloadDir = "";
	String apkPath = "";
	String tempApkPath = "";

	private String versionName = "";
	int versionCode;

	/**
	 * Handler() binds to the looper of the thread that runs the constructor, so UpdateHandler's UI
	 * updates run on the thread that first called getInstance.
	 */
	Handler updateHandler;
	private Runnable downloadTask;
	private Thread downloadThread;

	/**
	 * When true, installApk exits the app through ActivityStack after launching the installer.
	 */
	boolean restartAfterInstall = false;

	int downloadProgress;
	String totalSizeText;
	String downloadedSizeText;
	/**
	 * Set by UpdateCancelListener and cleared on each getInstance call.
	 */
	boolean cancelled;

	MessageDialog updateDialog;
	Dialog dialog;
	ProgressBar progressBar;TextView progressText;

	ProgressDialog checkingDialog;

	public UpdateManager() {
		updateHandler = new UpdateHandler(this);
		downloadTask = new ApkDownloadTask(this);
	}

	public void checkUpdate(Activity activity, boolean showProgress) {
		this.activity = activity;
		loadCurrentVersion();
		if (showProgress) {
			// Only the first call creates the spinner, and later calls never show it again. Later
			// calls return early while the spinner or updateDialog is on screen.
			if (checkingDialog == null) {
				checkingDialog = ProgressDialog.show(this.activity, null, "正在检测，请稍候...", true, true);
				// Overrides the cancelable flag passed to show, so back press cannot close the
				// spinner.
				checkingDialog.setCancelable(false);
			} else if (checkingDialog.isShowing() || (updateDialog != null && updateDialog.isShowing())) {
				return;
			}
		}
		CheckResultHandler checkCallback = new CheckResultHandler(this, showProgress);
		new VersionCheckThread(this, checkCallback).start();
	}

	/**
	 * networkState 0 means the app is up to date and 1 means no network; any other value leaves
	 * the content unset.
	 */
	final void showCheckResult(int networkState) {
		// Dismisses and replaces any earlier result dialog, so only one is on screen.
		if (updateDialog != null) {
			updateDialog.dismiss();
			updateDialog = null;
		}
		updateDialog = new MessageDialog(activity, R.style.MyDialog);
		updateDialog.show();
		updateDialog.setTitle("更新提示");
		if (networkState == 0) {
			updateDialog.setContent( "您当前已经是最新版本");
		} else if (networkState == 1) {
			updateDialog.setContent( "暂无网络，无法获取版本更新信息");
		}
		updateDialog.hideRightButton();
		updateDialog.setLeftText("确定");
		updateDialog.setLeftClickListener(new CheckResultConfirmListener(this));
	}

	/**
	 * If the lookup fails, versionName and versionCode keep their earlier values, which start as
	 * empty and 0.
	 */
	private void loadCurrentVersion() {
		PackageManager pm = activity.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
	}

	final void showUpdateDialog() {
		final MessageDialog dialog = new MessageDialog(activity, R.style.MyDialog);
		dialog.show();
		dialog.setTitle("检查更新");
		dialog.setContent(updateContent);
		dialog.setLeftText("稍后再说");
		dialog.setRightText("现在升级");
		dialog.setCanceledOnTouchOutside(false);
		// The back key and both buttons are routed to listener classes that hold this manager.
		dialog.setOnKeyListener(new BackKeyListener(this));
		dialog.setLeftClickListener(new UpdateLaterListener(this, dialog));
		dialog.setRightClickListener(new UpdateConfirmListener(this, dialog));
	}

	/**
	 * The negative button and the cancel listener are both wired here, and the download thread
	 * starts right after the dialog is shown.
	 */
	final void showDownloadProgress() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.update_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		progressText = (TextView) view.findViewById(R.id.update_progress_text);
		builder.setView(view);
		builder.setNegativeButton("取消", new DownloadCancelListener(this));
		builder.setOnCancelListener(new UpdateCancelListener(this));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		startDownloadThread();
	}

	private void startDownloadThread() {
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}

	/**
	 * Starts the download thread only when NetworkUtil reports a network; otherwise it returns
	 * without any message.
	 */
	final void downloadIfAllowed() {
		NetworkUtil networkUtil = NetworkUtil.getInstance(activity);
		if (networkUtil.isNetworkAvailable()) {
			new ApkDownloadThread(this).start();
		}
	}

	/**
	 * Does nothing unless apkPath names an existing file. The installer receives a file-scheme Uri
	 * built from that path.
	 */
	final void installApk() {
		File file = new File(apkPath);
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
			if (restartAfterInstall) {
				ActivityStack.getInstance().exitApp();
			}
		}
	}

	/**
	 * Connects to the URL in the update_file resource with a 5000 ms connect timeout. It returns
	 * null for any response other than 200 OK, so callers must check for null.
	 */
	final InputStream openDownloadStream() throws IOException {
		InputStream inputStream = null;
		URL url = new URL(activity.getString(R.string.update_file));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			inputStream = conn.getInputStream();
		}
		return inputStream;
	}
}
