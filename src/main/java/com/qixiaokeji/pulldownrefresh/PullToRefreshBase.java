/*
 * Stacks a hidden text header over a subclass-made view and turns a downward drag into a refresh.
 * onInterceptTouchEvent takes the gesture from the child once a move passes the touch slop while
 * the child is at its top. onTouchEvent then shows the pull or release text, and a release far
 * enough down calls the listener and ignores touches until onPullDownRefreshComplete().
 */
package com.qixiaokeji.pulldownrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view under a header that a pull down, while the view is at its top, reveals; pulled far enough
 * and released, it asks its listener to refresh until onPullDownRefreshComplete() says the refresh
 * has finished.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView header;
	private final T refreshableView;
	/**
	 * The system's minimum drag in pixels before a move counts as a pull.
	 */
	private final int touchSlop;
	private OnRefreshListener2<T> listener;
	private boolean pullRefreshEnabled = true;
	/**
	 * True from a refreshing release until onPullDownRefreshComplete(); while it is set, touches
	 * are neither intercepted nor handled.
	 */
	private boolean refreshing;
	/**
	 * Y of the last ACTION_DOWN seen by onInterceptTouchEvent, which every pull distance is
	 * measured from.
	 */
	private float downY;
	private String lastUpdated = "";

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Called during construction, before any subclass fields are initialized, so
		// implementations must not rely on them.
		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 lets the view fill whatever space the header leaves.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdated = String.valueOf(label);
	}

	/**
	 * The refresh has finished.
	 */
	public void onPullDownRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	private float pulled(MotionEvent event) {
		return event.getY() - downY;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		}
		return event.getAction() == MotionEvent.ACTION_MOVE && pullRefreshEnabled && !refreshing
				&& refreshableView.getScrollY() == 0 && pulled(event) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pullRefreshEnabled || refreshing) {
			return false;
		}
		// The threshold is three header lines: with a 40 px line height, a drag of more than 120
		// px shows the release text and makes a release refresh.
		boolean farEnough = pulled(event) > header.getLineHeight() * 3;
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			header.setText((farEnough ? "松开刷新" : "下拉刷新") + "\n最后更新: " + lastUpdated);
			header.setVisibility(VISIBLE);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (farEnough && listener != null) {
				refreshing = true;
				header.setText("正在刷新...\n最后更新: " + lastUpdated);
				listener.onPullDownToRefresh(this);
			} else {
				header.setVisibility(GONE);
			}
		}
		return true;
	}
}
