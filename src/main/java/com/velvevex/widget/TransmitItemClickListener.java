/*
 * Maps a tap in TransmitDialog's grid to the listener callback for the item's type code. Codes
 * outside 1 to 6 do nothing. The dialog stays open, so the listener decides whether to dismiss it.
 */
package com.velvevex.widget;

import android.view.View;
import android.widget.AdapterView;

import com.elbenor.data.ShareItem;

class TransmitItemClickListener implements AdapterView.OnItemClickListener{

	final TransmitDialog dialog;
	
	TransmitItemClickListener(TransmitDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Uses the tapped position to index the same list the adapter shows, so position 2 gives
		// type 3 and onWeibo.
		ShareItem item = ((ShareItem)dialog.transmitItems.get(position));

		switch(item.type){
		case 1:
			dialog.listener.onWechatMoments();
			break;
			
		case 2:
			dialog.listener.onQq();
			break;
			
		case 3:
			dialog.listener.onWeibo();
			break;

		case 4:
			dialog.listener.onLaiwang();
			break;
			
		case 5:
			dialog.listener.onYixin();
			break;
			
		case 6:
			dialog.listener.onTieba();
			break;
		}
	}
}
