/*
 * Adds paging on top of AbsPullListViewLogic: the footer gets next-page views, and each request
 * sends the current page index through ArgsPage.
 */
package com.syrotix.custom.pulllist;

import android.app.Activity;
import android.widget.ListView;

import com.syrotix.frameworkpos3.ArgsPage;

/**
 * 继承AbsPullListViewLogic,在基础上上拉分页
 */
public abstract class AbsPullPageListViewLogic extends AbsPullListViewLogic implements RefreshableListView.ListPullListener {

	private int page = 0;
	protected boolean loadingNextPage = false;

	protected AbsPullPageListViewLogic() {
		super();
	}

	protected AbsPullPageListViewLogic(Activity a) {
		super(a);
	}

	@Override
	public abstract ArgsPage getArgs();
	
	@Override
	public ListView getListView() {
		ListView pr = super.getListView();
		if(getPlv() != null) {
			getPlv().addPullUpNextPageViews();
		}
		return pr;
	}
	
	@Override
	public void onPullDownRefresh() {
		// A pull-down restarts from page 0 and, unlike the parent's version, does not notify the
		// outer pull listener.
		page = 0;
		// 刷新
		setRefresh(true);
		request(page);
		refreshing = true;
	}

	@Override
	public void onPullUpNextPage() {
		request(page);
		// 滑动续载
		loadingNextPage = true;
	}

	private void request(int index) {
		ArgsPage args = getArgs();
		args.setPageIndex(index);
		setTask(initTask());
		getTask().setArgs(args);
		getTask().setResponseInterface(this);
		getTask().setMinTimeMillis(1000);
		getTask().request();
	}

	@Override
	public void onResponseSuccess() {
		super.onResponseSuccess();
		// The page counter advances only after a response with items, so a failed or empty load
		// retries the same index. For example, after the first refresh succeeds page is 1, and a
		// pull-up asks for index 1.
		if (getData()) {
			page++;
		}
		loadingNextPage = false;
		refreshing = false;
	}

	@Override
	public void onCatchException(Exception e) {
		super.onCatchException(e);
		loadingNextPage = false;
		refreshing = false;
	}

}
