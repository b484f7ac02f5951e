// Stand-in for the viewbadger library's badge: a TextView laid over its target view
// (a = margins or show, b = hide).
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

	public void a(int horizontalMargin, int verticalMargin) {
		params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		setLayoutParams(params);
	}

	public void setBadgePosition(int position) {
		params.gravity = position == 1 ? Gravity.TOP | Gravity.RIGHT : Gravity.TOP | Gravity.LEFT;
		setLayoutParams(params);
	}

	public void a() {
		setVisibility(View.VISIBLE);
	}

	public void b() {
		setVisibility(View.GONE);
	}
}
