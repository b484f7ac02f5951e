/*
 * Shows image files in a grid with a thumbnail, file name and check box for each, and tracks which
 * positions are selected. getView binds each cell, gives it a new CheckedChangeListener and
 * ImageClickListener for its position, and restores its box from checkedStates. Those listeners
 * enforce the size check and selectLimit, share one toast and report to the SelectListener.
 * Thumbnails come from the shared ImageLoader, and ThumbLoadCallback fills them in later by path
 * tag.
 */
package com.briravo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.image.DisplayUtils;
import com.briravo.image.ImageLoader;
import com.briravo.image.ImageUtils;
import com.qxkj.zwd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择图片Adapter
 */
public class SelectImageAdapter extends BaseAdapter {

	/**
	 * Maps an Integer position to a Boolean. Unchecked positions stay as false entries, so
	 * getSelected must filter on the value.
	 */
	HashMap checkedStates;
	private ArrayList imagePaths;
	private ImageLoader loader;
	private DisplayMetrics metrics;
	/**
	 * Minimum size for a selectable image. isSizeValid needs the width and height both strictly
	 * above 300.
	 */
	private int thumbHeight = 300;
	private int thumbWidth = 300;
	Activity activity;
	GridView gridView;
	SelectListener listener;
	int selectLimit;
	Toast toast = null;

	public SelectImageAdapter(Activity activity,
			ArrayList imagePaths, GridView gridView) {
		this.gridView = gridView;
		this.activity = activity;
		this.imagePaths = imagePaths;
		this.metrics = new DisplayMetrics();
		this.loader = ImageLoader.getInstance();
		this.checkedStates = new HashMap();
	}

	/**
	 * Only the stored states are cleared. Cells already on screen keep their boxes until they are
	 * bound again.
	 */
	public void clearSelection() {
		if (this.checkedStates != null)
			this.checkedStates.clear();
	}

	public int getCount() {
		return this.imagePaths.size();
	}

	public Object getItem(int position) {
		return this.imagePaths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String path = (String) this.imagePaths.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			View view = LayoutInflater.from(this.activity).inflate(
					R.layout.select_imageview, null);
			holder.image = ((ImageView) view
					.findViewById(R.id.image_view));
			holder.name = ((TextView) view.findViewById(R.id.image_name));
			holder.checkBox = ((CheckBox) view
					.findViewById(R.id.child_checkbox));
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled cell shows the placeholder first, so the previous image's thumbnail does
			// not appear while this one loads.
			holder.image.setImageResource(R.drawable.image_thumb);
		}
		// The new listener must be attached before setChecked. Otherwise restoring this position's
		// state would fire the old position's listener and overwrite that position's entry.
		holder.checkBox
				.setOnCheckedChangeListener(new CheckedChangeListener(this,
						position, holder));
		holder.checkBox
				.setChecked(!this.checkedStates.containsKey(position) ? false
						: ((Boolean) this.checkedStates.get(position))
								.booleanValue());
		holder.image
				.setOnClickListener(new ImageClickListener(this, holder,
						position));
		// The path tag lets ThumbLoadCallback find this view and gives ImageClickListener the path
		// it reports.
		holder.image.setTag(path);
		// Requests a square a third of the screen wide, e.g. 360 on a 1080 screen. A null result
		// means a load was queued.
		Bitmap bitmap = this.loader.load(path, new Point(
				DisplayUtils.getScreenWidth(this.activity) / 3,
				DisplayUtils.getScreenWidth(this.activity) / 3),
				new ThumbLoadCallback(this));
		if (bitmap != null)
			holder.image.setImageBitmap(bitmap);
		else
			holder.image.setImageResource(R.drawable.image_thumb);
		holder.name.setText(path.substring(path.lastIndexOf("/") + 1));
		return convertView;
	}

	/**
	 * Reads only the file's bounds, so each check goes back to disk.
	 */
	final boolean isSizeValid(int position) {
		return ImageUtils
				.isLargerThan(this.thumbWidth, this.thumbHeight,
						(String) this.imagePaths.get(position));
	}

	public void setListener(SelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 得到所有选择的图片number
	 */
	public List getSelected() {
		// Positions come out in HashMap iteration order, not sorted. An empty map gives an empty
		// list.
		List list = new ArrayList();
		for (Map.Entry v : (Set<Map.Entry>) this.checkedStates.entrySet()) {
			if ((Boolean) v.getValue()) {
				list.add((Integer) v.getKey());
			}
		}
		return list;
	}

	public void setSelectLimit(int selectLimit) {
		this.selectLimit = selectLimit;
	}

	class ViewHolder {
		public CheckBox checkBox;
		public ImageView image;
		public TextView name;

		private ViewHolder() {
		}
	}

	public interface SelectListener {
		public void onCheckChanged(CompoundButton buttonView, boolean isChecked);

		public void onImageClick(ImageView iv, String path);
	}

}
