/*
 * Checks the radio button at child index menuId, which makes the radio group fire its
 * checked-change listener; indexes follow the group's child order.
 */
package com.elbenor.activity;

import android.widget.RadioButton;

import com.elbenor.fragment.WebViewFragment;

/**
 * The page's gotomenu(pos) checks tab pos: 0 weidian, 1 home, 2 user.
 */
class TabSelectListener implements WebViewFragment.MenuSelectListener {
	final MainActivity owner;

	TabSelectListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onMenuSelected(int menuId) {
		((RadioButton) owner.radioGroup.getChildAt(menuId)).setChecked(true);
	}
}
