/*
 * Pull-to-refresh header whose shown height is set from outside, while its single child is
 * measured at its natural height. setHeaderHeight clamps and stores the height, requests a layout,
 * and notifies the listener only when the can-refresh state flips. startUpdate pins the height to
 * the child's height and reports updating. close, optionally after a delay, collapses to zero,
 * reports finish and puts the list back to STATE_NORMAL.
 */
package com.syrotix.custom.pulllist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * RefreshableListView 顶部的下拉视图。高度随手指变化，到达内容视图的高度即可刷新；
 * 刷新时保持该高度，关闭后回到0并把列表状态还原
 */
public class ListHeaderView extends FrameLayout {

	/**
	 * Left package-visible so RefreshableListView can attach it; each callback receives the first
	 * child and is skipped when there is none.
	 */
	RefreshableListView.OnHeaderViewChangedListener mOnHeaderViewChangedListener;
	private final RefreshableListView listView;
	private int height;
	/**
	 * Last reported can-refresh state, so a drag that stays past the threshold notifies only once.
	 */
	private boolean canUpdate;

	public ListHeaderView(Context context, RefreshableListView listView) {
		super(context);
		this.listView = listView;
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 内容按自身高度测量，本视图只取当前拉开的高度 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	/** 内容视图的高度；没有内容时为0，此时不会刷新 */
	private int getUpdateHeight() {
		View content = getChildAt(0);
		if (content == null) {
			return 0;
		}
		// A child not yet laid out reports 0, so it is measured unbounded here; otherwise the
		// threshold would be 0 and no refresh could ever trigger.
		if (content.getMeasuredHeight() == 0) {
			content.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		}
		return content.getMeasuredHeight();
	}

	public void setHeaderHeight(int h) {
		// Negative drag offsets clamp to 0. With a child 80 high, h=-10 gives 0 and no refresh,
		// while h=80 flips canUpdate to true and fires onViewChanged(child, true).
		height = Math.max(0, h);
		requestLayout();
		boolean can = isUpdateNeeded();
		if (can != canUpdate) {
			canUpdate = can;
			if (mOnHeaderViewChangedListener != null && getChildCount() > 0) {
				mOnHeaderViewChangedListener.onViewChanged(getChildAt(0), can);
			}
		}
	}

	public boolean isUpdateNeeded() {
		int u = getUpdateHeight();
		return u > 0 && height >= u;
	}

	public void moveToUpdateHeight() {
		setHeaderHeight(getUpdateHeight());
	}

	public void startUpdate() {
		setHeaderHeight(getUpdateHeight());
		if (mOnHeaderViewChangedListener != null && getChildCount() > 0) {
			mOnHeaderViewChangedListener.onViewUpdating(getChildAt(0));
		}
	}

	/** delay毫秒后关闭，0为立即 */
	public void close(int delay) {
		if (delay > 0) {
			// The deferred run re-enters close with 0, so the collapse and the state reset happen
			// once, delay ms later, on the view's thread.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					close(0);
				}
			}, delay);
			return;
		}
		setHeaderHeight(0);
		if (mOnHeaderViewChangedListener != null && getChildCount() > 0) {
			mOnHeaderViewChangedListener.onViewUpdateFinish(getChildAt(0));
		}
		listView.setState(RefreshableListView.STATE_NORMAL);
	}
}
