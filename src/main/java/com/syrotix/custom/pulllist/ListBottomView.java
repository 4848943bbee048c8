/*
 * Bottom pull view that reuses all of ListHeaderView's height and refresh logic; setBottomHeight
 * only forwards to setHeaderHeight.
 */
package com.syrotix.custom.pulllist;

import android.content.Context;

/**
 * RefreshableListView 底部的上拉视图，与顶部视图同样变化
 */
public class ListBottomView extends ListHeaderView {

	public ListBottomView(Context context, RefreshableListView listView) {
		super(context, listView);
	}

	public void setBottomHeight(int h) {
		setHeaderHeight(h);
	}
}
