/*
 * Handles a tap on a grid image by toggling that position's check box and then reporting the tap
 * and the image path to the adapter's listener.
 */
package com.briravo.adapter;

import android.view.View;
import android.widget.ImageView;

class ImageClickListener implements View.OnClickListener {
	final SelectImageAdapter adapter;
	private final SelectImageAdapter.ViewHolder holder;
	private final int position;

	ImageClickListener(SelectImageAdapter adapter,
			SelectImageAdapter.ViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if ((this.adapter.listener != null) && ((view instanceof ImageView))) {
			// The box is set checked when the position has no entry or a false entry, and
			// unchecked when its entry is true. This runs CheckedChangeListener, which can still
			// refuse the check. With no listener set, a tap does nothing.
			this.holder.checkBox.setChecked(!this.adapter.checkedStates
					.containsKey(this.position)
					|| !((Boolean) this.adapter.checkedStates.get(position))
							.booleanValue());
			this.adapter.listener.onImageClick((ImageView) view,
					(String) view.getTag());
		}
	}
}
