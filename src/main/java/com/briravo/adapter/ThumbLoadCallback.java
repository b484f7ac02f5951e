package com.briravo.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.briravo.image.ImageLoader;

class ThumbLoadCallback implements ImageLoader.LoadCallback {
	final SelectImageAdapter adapter;

	ThumbLoadCallback(SelectImageAdapter paramSelectImageAdapter) {
		this.adapter = paramSelectImageAdapter;
	}

	public void onBitmapLoaded(Bitmap paramBitmap, String paramString) {
		if (paramBitmap != null) {
			// Looks the view up by path instead of keeping a reference, because the cell may now
			// show another path. If no view carries the path, the bitmap is dropped here.
			ImageView localImageView = (ImageView) this.adapter.gridView
					.findViewWithTag(paramString);
			if (localImageView != null)
				localImageView.setImageBitmap(paramBitmap);
		}
	}
}
