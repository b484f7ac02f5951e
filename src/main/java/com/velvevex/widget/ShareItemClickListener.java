/*
 * Turns a tap in ShareDialog's grid into one ShareManager call, chosen by the tapped item's type
 * code. It always dismisses the dialog afterward, even when no listener is set or the code matches
 * no case.
 */
package com.velvevex.widget;

import android.view.View;
import android.widget.AdapterView;

import com.elbenor.data.ShareItem;

class ShareItemClickListener implements AdapterView.OnItemClickListener{

	final ShareDialog dialog;
	
	ShareItemClickListener(ShareDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(this.dialog.shareListener != null){
			// Looks up the item by grid position in the same list the adapter was built from. For
			// example, position 0 gives type 6, which calls shareToWechatMoments.
			switch(((ShareItem)this.dialog.shareItems.get(position)).type){
			case 25:
				this.dialog.shareListener.shareToQQ();
				break;
			case 3:
				this.dialog.shareListener.shareToQZone();
				break;
			case 4:
				this.dialog.shareListener.shareToWeibo();
				break;
			case 27:
				this.dialog.shareListener.shareToWechatFavorite();
				break;
			case 6:
				// These three calls pass null as their argument. The other calls take none.
				this.dialog.shareListener.shareToWechatMoments(null);
				break;
			case 5:
				this.dialog.shareListener.shareToWechat();
				break;
			case 28:
				this.dialog.shareListener.shareToYixin();
				break;
			case 29:
				this.dialog.shareListener.shareToYixinMoments(null);
				break;
			case 26:
				this.dialog.shareListener.copyToClipboard(null);
				break;
			}
		}
		// Runs whether or not a share call was made.
		this.dialog.dismiss();
	}
	
}
