/*
 * Puts a folder cover into the grid once it has loaded in the background.
 */
package com.briravo.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.briravo.image.ImageLoader;

class FolderThumbCallback implements ImageLoader.LoadCallback {
	final FolderAdapter folderAdapter;

	FolderThumbCallback(FolderAdapter folderAdapter) {
		this.folderAdapter = folderAdapter;
	}

	public void onBitmapLoaded(Bitmap bitmap, String image) {
		// The view is found by its path tag. If the cell was recycled for another folder, nothing
		// matches and the bitmap is dropped.
		ImageView imageView = (ImageView) this.folderAdapter.gridView.findViewWithTag(image);
		if ((bitmap != null) && (imageView != null)) {
			imageView.setBackgroundColor(-5921371);
			imageView.setImageBitmap(bitmap);
		}
	}
}
