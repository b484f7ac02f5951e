/*
 * Puts a thumbnail into the select-image grid once it has loaded in the background.
 */
package com.briravo.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.briravo.image.ImageLoader;

class ThumbLoadCallback implements ImageLoader.LoadCallback {
	final SelectImageAdapter adapter;

	ThumbLoadCallback(SelectImageAdapter adapter) {
		this.adapter = adapter;
	}

	public void onBitmapLoaded(Bitmap bitmap, String path) {
		if (bitmap != null) {
			// The view is looked up by path tag. If the cell was recycled or scrolled away, none
			// matches and the bitmap is dropped.
			ImageView imageView = (ImageView) this.adapter.gridView
					.findViewWithTag(path);
			if (imageView != null)
				imageView.setImageBitmap(bitmap);
		}
	}
}
