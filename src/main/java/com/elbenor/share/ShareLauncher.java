/*
 * Runs a share of text plus image files. The constructor registers every image with the gallery.
 * postShareSuccess then hops to the main thread, where the text is copied to the clipboard without
 * a toast and a TransmitDialog offers the targets. Each TransmitListener callback either hands the
 * images to ShareManager.shareImagesToWechatMoments or opens a fixed app's start activity by
 * explicit component. It shows a toast when that activity is not installed. The activity, text and
 * image list are held for the object's life and shared by all callbacks.
 */
package com.elbenor.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.velvevex.widget.TransmitDialog;
import com.qxkj.zwd.R;

import java.io.File;
import java.util.List;

public class ShareLauncher implements Handler.Callback,
		TransmitDialog.TransmitListener {

	private Activity activity;
	/**
	 * Raw list. Every element is cast to File here and in ShareManager.shareImagesToWechatMoments,
	 * so any other element type throws ClassCastException.
	 */
	private List imageFiles;
	private String shareText;
	private Handler handler;

	public ShareLauncher(Activity activity, String shareText, List imageFiles) {
		this.activity = activity;
		// Bound to the main looper, so handleMessage and the dialog it opens run on the UI thread
		// even when postShareSuccess is called from a worker thread.
		handler = new Handler(Looper.getMainLooper(), this);
		this.shareText = shareText;
		this.imageFiles = imageFiles;
		// Runs during construction, so the images are registered with the gallery before any share
		// target is offered.
		addImagesToGallery();
	}

	public void addImagesToGallery() {
		// A null list skips registration, and an empty list does nothing.
		if (imageFiles != null) {
			for (int i = 0; i < imageFiles.size(); i++) {
				File file = (File) imageFiles.get(i);
				FileTypeUtil.addToGallery(activity, file);
			}
		}
	}

	/**
	 * Can be called from a background thread, because it only enqueues message 1 on the
	 * main-looper handler for handleMessage to pick up.
	 */
	public void postShareSuccess() {
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.sendToTarget();
	}


	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			ShareManager.getInstance(activity).copyToClipboardOptionalToast(
					shareText, true);
			showShareResultDialog();
			break;
		default:
			break;
		}
		// Returning false lets Handler's own handleMessage run as well; no Handler subclass is
		// used here, so that step does nothing.
		return false;
	}

	private void showShareResultDialog() {
		TransmitDialog transmitDialog = new TransmitDialog(activity,
				R.style.MyDialog);
		// This launcher receives the dialog's per-target callbacks.
		transmitDialog.setListener(this);
		transmitDialog.show();
	}

	@Override
	public void onWechatMoments() {
		boolean success = ShareManager.shareImagesToWechatMoments(activity, shareText,
				imageFiles);
		// shareImagesToWechatMoments returns false only when its target activity is not found.
		if (!success) {
			AppInfo.showToast(activity, "请检查微信是否安装", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onQq() {
		// An explicit component with MAIN and LAUNCHER opens the app's start screen and passes no
		// data, so the user pastes the text that handleMessage copied earlier.
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName("com.tencent.mobileqq",
				"com.tencent.mobileqq.activity.SplashActivity");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK starts the external app in its own task instead of stacking it on this
		// activity's task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(componentName);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppInfo.showToast(activity, "请检查手机QQ是否安装", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onWeibo() {
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName("com.sina.weibo",
				"com.sina.weibo.SplashActivity");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(componentName);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppInfo.showToast(activity, "请检查微博是否安装", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onLaiwang() {
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(
				"com.alibaba.android.babylon",
				"com.alibaba.android.babylon.biz.InitActivity");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(componentName);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppInfo.showToast(activity, "请检查来往是否安装", Toast.LENGTH_SHORT);
		}
	}
	@Override
	public void onYixin() {
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(
				"im.yixin",
				"im.yixin.activity.WelcomeActivity");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(componentName);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppInfo.showToast(activity, "请检查易信是否安装", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onTieba() {
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName("com.baidu.tieba",
				"com.baidu.tieba.LogoActivity");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentName);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppInfo.showToast(activity, "请检查贴吧是否安装", Toast.LENGTH_SHORT);
		}
	}

}
