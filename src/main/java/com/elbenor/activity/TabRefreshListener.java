/*
 * Passed to a WebViewFragment; the status value that arrives is ignored and
 * MainActivity.refreshFragments() runs.
 */
package com.elbenor.activity;

import com.elbenor.fragment.WebViewFragment;

/**
 * A status change from a page, such as its login(), refreshes every tab.
 */
class TabRefreshListener implements WebViewFragment.StatusChangeListener {
	final MainActivity owner;

	TabRefreshListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onStatusChanged(int status) {
		owner.refreshFragments();
	}
}
