/*
 * Fills a grid with one cell per image folder, each showing a cover thumbnail and a label made of
 * the folder's last path segment and its image count. The cover comes from the shared ImageLoader.
 * A cached bitmap is shown at once; otherwise a placeholder is shown and FolderThumbCallback fills
 * in the image later. It finds the image view by the cover path set as its tag.
 */
package com.briravo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.image.DisplayUtils;
import com.briravo.model.ImageFolder;
import com.qxkj.zwd.R;

import java.util.List;

/**
 * 图片group Adapter
 */
public class FolderAdapter extends BaseAdapter {
	private Activity activity;
	private List folders;
	private LayoutInflater inflater;
	GridView gridView;

	public FolderAdapter(Activity activity, List list, GridView gridView) {
		this.activity = activity;
		this.folders = list;
		this.gridView = gridView;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Cells are recycled through convertView. A new cell is inflated only when none is passed
		// in, and its holder is kept in the view's tag.
		FolderViewHolder holder = null;
		ImageFolder folder = (ImageFolder) folders.get(position);
		String coverPath = folder.getCoverPath();
		if (convertView == null) {
			holder = new FolderViewHolder();
			RelativeLayout view = (RelativeLayout) this.inflater.inflate(
					R.layout.folder_item, null);
			holder.groupImage = (ImageView) view
					.findViewById(R.id.group_image);
			holder.folderName = ((TextView) view
					.findViewById(R.id.folder_name));
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}
		// The tag must be set before load is called, so the later callback can find this view by
		// path. A recycled cell gets the new path, so a late bitmap for its old cover no longer
		// matches it.
		holder.groupImage.setTag(coverPath);
		// Asks for a square of half the screen width, e.g. 540 by 540 on a screen 1080 wide. load
		// returns null when the cover is not cached yet and queues a background load.
		Bitmap bitmap = com.briravo.image.ImageLoader.getInstance().load(
				coverPath,
				new Point(DisplayUtils.getScreenWidth(this.activity) / 2,
						DisplayUtils.getScreenWidth(this.activity) / 2),
				new FolderThumbCallback(this));
		if (bitmap != null) {
			holder.groupImage.setBackgroundColor(-5921371);
			holder.groupImage.setImageBitmap(bitmap);
		} else {
			holder.groupImage.setImageResource(R.drawable.image_thumb);
		}
		// Shows the text after the last "/" with the count in brackets, e.g. "/sdcard/DCIM" with
		// 12 images gives "DCIM(12)". A name with no "/" is shown whole.
		holder.folderName.setText(folder.getName().substring(
				folder.getName().lastIndexOf("/") + 1)
				+ "("
				+ folder.getCount()
				+ ")");
		return convertView;
	}

	class FolderViewHolder {
		ImageView groupImage;
		TextView folderName;
	}

}
