/*
 * Feeds a ViewPager one NetworkImageView per URL: each page is built in instantiateItem, added to
 * the container and returned as its own key, then removed again in destroyItem.
 */
package com.elbenor.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.elbenor.app.ActivityStack;
import com.elbenor.app.MyApp;

/**
 * One picture a page, loaded through the app's image loader; a tap on it closes the viewer.
 */
class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener {
	final ViewPhotosActivity owner;
	private final String[] urls;

	PhotoPagerAdapter(ViewPhotosActivity owner, String[] urls) {
		this.owner = owner;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key, so comparing identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NetworkImageView image = new NetworkImageView(owner);
		image.setImageUrl(urls[position], ((MyApp) owner.getApplication()).getImageLoader());
		image.setOnClickListener(this);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		// Every page registers this adapter as its click listener, so a tap on any page closes
		// ViewPhotosActivity through ActivityStack.
		ActivityStack.getInstance().remove(owner);
	}
}
