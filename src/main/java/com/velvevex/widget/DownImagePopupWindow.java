/*
 * PopupWindow subclass that adds no members and behaves as its base.
 */
package com.velvevex.widget;

import android.widget.PopupWindow;

public class DownImagePopupWindow extends PopupWindow {
	
}
