/*
 * Receives selection events from the image grid's SelectImageAdapter and keeps the activity's
 * confirm button in step with the number of selected images.
 */
package com.briravo.imagechooser;

import android.widget.CompoundButton;
import android.widget.ImageView;

import com.briravo.adapter.SelectImageAdapter;

class SelectionListener implements SelectImageAdapter.SelectListener {
	final ImageChooserActivity activity;

	SelectionListener(ImageChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageClick(ImageView imageView, String path) {
	}

	@Override
	public void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
		// Updates the label to selected/limit, for example 2/9. It enables clicking only when at
		// least one image is selected, so an empty submit is blocked.
		if (activity.confirmButton != null) {
			int count = activity.imageAdapter.getSelected().size();
			activity.confirmButton.setText("确定(" + activity.imageAdapter.getSelected().size()
						+ "/" + activity.maxImageCount + ")");
			if(count > 0){
				activity.confirmButton.setClickable(true);
			}else{
				activity.confirmButton.setClickable(false);
			}
		}
		
	}
}
