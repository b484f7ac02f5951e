/*
 * Bottom-style share chooser. onCreate builds a fixed list of ShareItems and shows them in a grid.
 * ShareItemClickListener maps each tapped item's type code to a method on the ShareManager set
 * through setShareListener. The list order set in initShareItems is the order the grid shows. Each
 * item's type code must match a case in ShareItemClickListener, or tapping that item only
 * dismisses the dialog. The listener may be left unset, in which case taps just dismiss.
 */
package com.velvevex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;

import com.qixiaokeji.adapter.ShareItemAdapter;
import com.qxkj.zwd.R;
import com.elbenor.data.ShareItem;
import com.elbenor.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog{
	
	/**
	 * Read by ShareItemClickListener by grid position, so it must keep the same order as the
	 * adapter.
	 */
	List shareItems;
	
	/**
	 * May be null. The click listener checks it before dispatching.
	 */
	ShareManager shareListener;
	
	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public void setShareListener(ShareManager theListener){
		this.shareListener = theListener;
	}
	
	/**
	 * Each entry holds an icon, a label resource and a type code. The codes are not positions: the
	 * first item is type 6. Adding an item needs a matching case in ShareItemClickListener.
	 */
	private void initShareItems(){
		shareItems = new ArrayList<ShareItem>();
		shareItems.add(new ShareItem(R.drawable.icon_wechatmoments, cn.sharesdk.R.string.wechatmoments, 6));
		shareItems.add(new ShareItem(R.drawable.icon_wechat, cn.sharesdk.R.string.wechat, 5));
		shareItems.add(new ShareItem(R.drawable.icon_wechat_favorite, cn.sharesdk.R.string.wechatfavorite, 27));
		shareItems.add(new ShareItem(R.drawable.icon_sinaweibo, R.string.weibo, 4));
		shareItems.add(new ShareItem(R.drawable.icon_qq, cn.sharesdk.R.string.qq, 25));
		shareItems.add(new ShareItem(R.drawable.icon_qzone, cn.sharesdk.R.string.qzone, 3));
		shareItems.add(new ShareItem(R.drawable.icon_yixin, cn.sharesdk.R.string.yixin, 28));
		shareItems.add(new ShareItem(R.drawable.icon_yixin_moments, cn.sharesdk.R.string.yixinmoments, 29));
		shareItems.add(new ShareItem(R.drawable.icon_copylinks, R.string.copylinks, 26));
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run before the adapter is built below, since the adapter and the click listener
        // both read shareItems.
        initShareItems();
        setContentView(R.layout.sharedialog);
        GridView gridView = (GridView)findViewById(R.id.share_gridview);
        gridView.setAdapter(new ShareItemAdapter(this.getContext(), shareItems));
		gridView.setSelector(R.drawable.dialog_item_selector);
		gridView.setOnItemClickListener(new ShareItemClickListener(this));

	}
}
