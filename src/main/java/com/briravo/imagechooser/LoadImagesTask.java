/*
 * Builds the image list for activity.currentFolder in doInBackground, then on the UI thread
 * replaces imagePaths with it and redraws the adapter.
 */
package com.briravo.imagechooser;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the current folder's images on a background thread, then shows them in the grid with no
 * selection.
 */
class LoadImagesTask extends AsyncTask<Void, Void, ArrayList> {
	final ImageChooserActivity activity;

	LoadImagesTask(ImageChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList doInBackground(Void... params) {
		return activity.listImagePaths(new File(activity.currentFolder));
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		// Clearing before addAll replaces the list instead of appending, and the selection is
		// cleared before the adapter is told to redraw.
		activity.imagePaths.clear();
		activity.imagePaths.addAll(result);
		activity.imageAdapter.clearSelection();
		activity.imageAdapter.notifyDataSetChanged();
	}
}
