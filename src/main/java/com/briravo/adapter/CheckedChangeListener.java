/*
 * Keeps a tap on a grid check box inside the selection rules: a check is stored only when the
 * image passes the adapter's size check and the select limit still allows it. Any refused check
 * shows a short toast and unchecks the box again.
 */
package com.briravo.adapter;

import android.widget.CompoundButton;
import android.widget.Toast;

import java.util.List;

class CheckedChangeListener implements
		CompoundButton.OnCheckedChangeListener {
	final SelectImageAdapter owner;
	private final int position;
	private final SelectImageAdapter.ViewHolder holder;

	CheckedChangeListener(SelectImageAdapter adapter,
			int position, SelectImageAdapter.ViewHolder holder) {
		this.owner = adapter;
		this.position = position;
		this.holder = holder;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (this.owner.isSizeValid(position)) {
				List list = this.owner.getSelected();
				// Below the limit any valid position is stored. At the limit only a position
				// already in the list is stored, so restoring a selected box still works. With a
				// limit of 3 and positions 1, 4 and 7 selected, checking 9 is refused. selectLimit
				// is 0 until setSelectLimit is called, so then every new check is refused.
				if (list.size() < this.owner.selectLimit) {
					this.owner.checkedStates.put(Integer.valueOf(position),
							Boolean.valueOf(isChecked));
				} else if (!list.contains(Integer.valueOf(position))) {
					// One toast is kept on the adapter and reused, so quick refusals replace its
					// text instead of stacking new toasts.
					if (this.owner.toast == null)
						this.owner.toast = Toast.makeText(owner.activity, "够数了哦",
								Toast.LENGTH_SHORT);
					else {
						this.owner.toast.setText("够数了哦");
					}
					this.owner.toast.show();
					// Unchecking here calls this listener again with isChecked false, which stores
					// false for this position.
					this.holder.checkBox.setChecked(false);
				} else {
					this.owner.checkedStates.put(Integer.valueOf(position),
							Boolean.valueOf(isChecked));
				}
			} else {

				if (this.owner.toast == null)
					this.owner.toast = Toast.makeText(owner.activity, "图片尺寸太小",
							Toast.LENGTH_SHORT);
				else {
					this.owner.toast.setText("图片尺寸太小");
				}
				this.owner.toast.show();
				this.holder.checkBox.setChecked(false);
			}

		} else {
			this.owner.checkedStates.put(Integer.valueOf(position),
					Boolean.valueOf(isChecked));

		}
		// Runs for every change and reports the box's state: for a rejected check, the nested
		// unchecked call and then this call both report false.
		owner.listener.onCheckChanged(buttonView, buttonView.isChecked());
	}
}
