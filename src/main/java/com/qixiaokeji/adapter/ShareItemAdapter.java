/*
 * Binds a list of ShareItem objects to views, inflating the share_item layout and filling in its
 * icon and title for each position.
 */
package com.qixiaokeji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qxkj.zwd.R;
import com.elbenor.data.ShareItem;

import java.util.List;

/**
 * The grid of share targets, each an icon over its title.
 */
public class ShareItemAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * A raw list, so every element must be a ShareItem or getView fails with a ClassCastException.
	 */
	private final List items;

	public ShareItemAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are; both child views are rebound every time, so
		// nothing from an earlier item shows through.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.share_item, parent, false);
		}
		ShareItem item = (ShareItem) items.get(position);
		((ImageView) convertView.findViewById(R.id.share_item_icon)).setImageResource(item.icon);
		((TextView) convertView.findViewById(R.id.share_item_title)).setText(item.title);
		return convertView;
	}
}
