/*
 * An immutable triple set once in the constructor, whose three fields are plain ints.
 */
package com.elbenor.data;

/**
 * One target of a share grid: its icon, its title and the type code its click listener acts on.
 */
public class ShareItem {
	public final int icon;
	public final int title;
	public final int type;

	public ShareItem(int icon, int title, int type) {
		this.icon = icon;
		this.title = title;
		this.type = type;
	}
}
