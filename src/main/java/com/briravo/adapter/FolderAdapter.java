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
	public View getView(int paramInt, View convertView, ViewGroup viewGroup) {
		FolderViewHolder holder = null;
		// Unlike SelectImageAdapter, a recycled view is not reset first. The branch below always
		// sets either the cover or the placeholder.
		ImageFolder folder = (ImageFolder) folders.get(paramInt);
		String localObject = folder.getCoverPath();
		if (convertView == null) {
			holder = new FolderViewHolder();
			RelativeLayout localView = (RelativeLayout) this.inflater.inflate(
					R.layout.folder_item, null);
			holder.groupImage = (ImageView) localView
					.findViewById(R.id.group_image);
			holder.folderName = ((TextView) localView
					.findViewById(R.id.folder_name));
			localView.setTag(holder);
			convertView = localView;
		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}
		// This tag is what FolderThumbCallback matches against when the cover finishes loading.
		holder.groupImage.setTag(localObject);
		// The target is a square half the screen width, e.g. 1080 px gives 540x540.
		Bitmap localBitmap = com.briravo.image.ImageLoader.getInstance().load(
				((ImageFolder) this.folders.get(paramInt)).getCoverPath(),
				new Point(DisplayUtils.getScreenWidth(this.activity) / 2,
						DisplayUtils.getScreenWidth(this.activity) / 2),
				new FolderThumbCallback(this));
		if (localBitmap != null) {
			// The background is set only when a real cover is shown, to the same value
			// FolderThumbCallback uses. The placeholder branch leaves the view's current
			// background.
			holder.groupImage.setBackgroundColor(-5921371);
			holder.groupImage.setImageBitmap(localBitmap);
		} else {
			holder.groupImage.setImageResource(R.drawable.image_thumb);
		}
		// The label is the text after the last '/' of the name, followed by the count, e.g.
		// "/sdcard/DCIM" with 12 images gives "DCIM(12)".
		holder.folderName.setText(String.valueOf(folder.getName().substring(
				folder.getName().lastIndexOf("/") + 1))
				+ "("
				+

				((ImageFolder) this.folders.get(paramInt)).getCount()
				+ ")");
		return convertView;
	}

	class FolderViewHolder {
		ImageView groupImage;
		TextView folderName;
	}

}
