/*
 * Grid dialog offering six forwarding targets. Each target reports back through its own
 * TransmitListener callback. The item list is built in the constructor, and the grid and its
 * adapter are set up in onCreate. TransmitItemClickListener maps each item's type code, 1 to 6 in
 * list order, to the matching callback. The listener must be set through setListener before any
 * item is tapped, because the click path calls it without a null check. The dialog does not
 * dismiss itself on a tap.
 */
package com.velvevex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.GridView;

import com.qixiaokeji.adapter.ShareItemAdapter;
import com.qxkj.zwd.R;
import com.elbenor.data.ShareItem;

import java.util.ArrayList;

public class TransmitDialog extends Dialog {

	private GridView transmitGrid;

	/**
	 * One callback per grid item. The click listener picks which one by the item's type code.
	 */
	public interface TransmitListener {
		public void onWechatMoments();

		public void onQq();

		public void onWeibo();

		public void onLaiwang();

		public void onYixin();

		public void onTieba();
	}

	/**
	 * Called directly by TransmitItemClickListener, so it must be non-null before the grid is
	 * tapped.
	 */
	TransmitListener listener;
	/**
	 * Read by position in TransmitItemClickListener. It must stay in the same order as the
	 * adapter.
	 */
	ArrayList transmitItems;

	public void setListener(TransmitListener listener) {
		this.listener = listener;
	}

	private Activity activity;

	public TransmitDialog(Activity context, int theme) {
		super(context, theme);
		this.activity = context;
		// Built here, not in onCreate, so the list exists before the grid is created.
		initItems();
	}

	/**
	 * Type codes run 1 to 6 in list order and must match the cases in TransmitItemClickListener.
	 */
	private void initItems() {
		transmitItems = new ArrayList();
		transmitItems.add(new ShareItem(R.drawable.transmit_icon_wechat,
				R.string.wechatmoments_onekey, 1));
		transmitItems.add(new ShareItem(R.drawable.transmit_icon_qq, cn.sharesdk.R.string.qq, 2));
		transmitItems.add(new ShareItem(R.drawable.transmit_icon_weibo,
				R.string.weibo, 3));
		transmitItems.add(new ShareItem(R.drawable.transmit_icon_laiwang,
				R.string.laiwang, 4));
		transmitItems.add(new ShareItem(R.drawable.transmit_icon_yixin,
				cn.sharesdk.R.string.yixin, 5));
		transmitItems.add(new ShareItem(R.drawable.transmit_icon_tieba,
				R.string.tieba, 6));
	}

	private void initGrid() {
		transmitGrid.setAdapter(new ShareItemAdapter(this.getContext(),
				transmitItems));
		transmitGrid.setSelector(R.drawable.dialog_item_selector);
		transmitGrid.setOnItemClickListener(new TransmitItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before transmitGrid is looked up, and initGrid needs that grid to
		// be non-null.
		this.setContentView(R.layout.transmit_dialog);
		transmitGrid = (GridView) this.findViewById(R.id.transmit_gd);
		initGrid();
		super.onCreate(savedInstanceState);
	}

}
