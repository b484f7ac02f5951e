/*
 * Shows a pager of photos whose URLs come from the intent extras.
 */
package com.elbenor.activity;

import android.os.Bundle;

import com.briravo.widget.ViewPagerFixed;
import com.qxkj.zwd.R;

import java.util.Arrays;

/**
 * Pages through the pictures of allUrl (comma-separated) from currUrl on; a tap closes it.
 */
public class ViewPhotosActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_photos);
		// split gives one entry per comma-separated URL; an empty string still gives one page with
		// an empty URL.
		String[] urls = getIntent().getStringExtra("allUrl").split(",");
		ViewPagerFixed pager = (ViewPagerFixed) findViewById(R.id.photo_pager);
		pager.setAdapter(new PhotoPagerAdapter(this, urls));
		// indexOf returns -1 when currUrl is not among the URLs, and max turns that into page 0.
		pager.setCurrentItem(Math.max(0, Arrays.asList(urls).indexOf(getIntent().getStringExtra("currUrl"))));
	}
}
