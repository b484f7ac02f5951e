/*
 * Wired to MainActivity's tab radio group; previousRadio is copied from currentRadio before
 * selectTab runs, so it keeps the tab that was checked before this change.
 */
package com.elbenor.activity;

import android.widget.RadioGroup;

/**
 * Remembers the tab being left, then selects the checked one.
 */
class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity owner;

	RadioCheckListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		owner.previousRadio = owner.currentRadio;
		owner.selectTab(checkedId);
	}
}
