// Stand-in for the viewbadger library's badge: a TextView laid over its target view
// at the corner that setBadgePosition names (a(h, v) = offset from that corner, a() = show, b() = hide).
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
	private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);

	public BadgeView(Context context, View target) {
		super(context);
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		parent.addView(frame, index, targetParams);
		frame.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setVisibility(View.GONE);
		frame.addView(this, params);
	}

	private int horizontalMargin;
	private int verticalMargin;
	private int position;

	public void a(int horizontalMargin, int verticalMargin) {
		this.horizontalMargin = horizontalMargin;
		this.verticalMargin = verticalMargin;
		place();
	}

	public void setBadgePosition(int position) {
		this.position = position;
		place();
	}

	private void place() {
		boolean right = position == 1;
		// Only top corners are used: position 1 puts the badge top right and any other value top
		// left, while the viewbadger library also places badges at the bottom corners and the
		// centre.
		params.gravity = right ? Gravity.TOP | Gravity.RIGHT : Gravity.TOP | Gravity.LEFT;
		params.setMargins(right ? 0 : horizontalMargin, verticalMargin, right ? horizontalMargin : 0, 0);
		setLayoutParams(params);
	}

	/** Whether the badge itself is shown (a() and b()), whether or not its screen is. */
	@Override
	public boolean isShown() {
		return getVisibility() == View.VISIBLE;
	}

	public void a() {
		setVisibility(View.VISIBLE);
	}

	public void b() {
		setVisibility(View.GONE);
	}
}
