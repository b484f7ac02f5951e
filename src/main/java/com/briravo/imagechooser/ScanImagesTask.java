/*
 * Background task that builds the folder list. Before running, it ensures the activity's progress
 * dialog is visible. On the worker thread it calls scanImages, which fills activity.folders. Back
 * on the main thread, it dismisses the dialog and either installs a FolderAdapter over those
 * folders or shows a message dialog when scanning returned false.
 */
package com.briravo.imagechooser;

import android.os.AsyncTask;

import com.briravo.adapter.FolderAdapter;
import com.velvevex.widget.MessageDialog;

class ScanImagesTask extends AsyncTask<Void, Void, Boolean>{
	final ImageChooserActivity activity;

	ScanImagesTask(ImageChooserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return scan(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		if(!activity.loadingDialog.isShowing()){
			activity.loadingDialog.show();
		}
		super.onPreExecute();
	}
	
	
	protected Boolean scan(Void... params) {
		return activity.scanImages();
	}
	
	protected void showResult(Boolean result) {
		if(activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
		
		if(result){
			// A new adapter is built here because the grid was given one before any folders
			// existed.
			activity.folderAdapter = new FolderAdapter(activity.activity, activity.folders,activity.folderGrid);
			activity.folderGrid.setAdapter(activity.folderAdapter);
		}else{
			MessageDialog.showMessage(activity.activity, "没有发现内存卡");
		}
		
	}
	
}
