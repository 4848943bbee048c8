package com.syrotix.custom;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

/**
 * Shows noDataView while the adapter has no items and hides it otherwise; once onDestroy clears
 * either view, every check does nothing.
 */
public class AdapterViewCountObserver extends DataSetObserver{

	/**
	 * 显示控件
	 */
	protected View noDataView;
	
	/**
	 * 显示控件所依附的ViewGroup
	 */
	protected AdapterView adView;

	private boolean pullReady = true;
	
	public AdapterViewCountObserver(View noDataView, AdapterView adView) {
		super();
		this.noDataView = noDataView;
		this.adView = adView;
		if(adView.getAdapter()!=null){
			adView.getAdapter().registerDataSetObserver(this);
		}
	}
	
	@Override
	public void onChanged() {
		super.onChanged();
		checkData();
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
		checkData();
	}

	/**
	 * 获得ViewGroup中子元素数目
	 * 
	 * @return 子元素数目
	 */
	protected int getCount() {
		if (isDestroy()) {
			return 0;
		} else {
			Adapter adapter = adView.getAdapter();
			if (adapter == null) {
				return 0;
			}
			// HeaderViewListAdapter also counts header and footer views, so the wrapped adapter is
			// asked instead; otherwise a list holding only a header would never show noDataView.
			if (adapter instanceof HeaderViewListAdapter) {
				return ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
			} else {
				return adapter.getCount();
			}
		}
	}

	/**
	 * 检查ViewGroup是否有item,如果没有就显示noDataView
	 */
	protected void checkData() {
		if (!isDestroy()) {
			if (getCount() > 0) {
				noDataView.setVisibility(View.GONE);
			} else if (pullReady) {
				// Until setPullReady(true) the empty view is not shown.
				noDataView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onDestroy() {
		// Unregister before nulling adView, because the adapter can only be reached through it.
		if(adView!=null && adView.getAdapter()!=null){
			adView.getAdapter().unregisterDataSetObserver(this);
		}
		adView = null;
		noDataView = null;
	}
	
	public View getNoDataView() {
		return noDataView;
	}

	public void setNoDataView(View noDataView) {
		this.noDataView = noDataView;
	}

	public AdapterView getAdView() {
		return adView;
	}

	/**
	 * 切记此处要同时调用adView中控件的setAdapter(adapter);方法
	 * @param adView
	 */
	public void setAdView(AdapterView adView) {
		// The adapter watched so far is let go first, as in onDestroy. If the caller already gave
		// the same view a new adapter, the old one can no longer be reached and is left.
		if(this.adView!=null && this.adView.getAdapter()!=null){
			try {
				this.adView.getAdapter().unregisterDataSetObserver(this);
			} catch (IllegalStateException e) {
			}
		}
		this.adView = adView;
		if(adView.getAdapter()!=null){
			adView.getAdapter().registerDataSetObserver(this);
		}
	}
	
	private boolean isDestroy(){
		return this.adView == null || this.noDataView == null;
	}

	public boolean isPullReady() {
		return pullReady;
	}

	/**
	 * 设置nodata是否直接显示
	 * @param pullReady
	 */
	public void setPullReady(boolean pullReady) {
		this.pullReady = pullReady;
		if(pullReady)
			checkData();
	}

}
