/*
 * Finds a list view and a no-data view by resource id, looking first inside a parent view and then
 * in the activity, and forwards request callbacks to an optional outer Pos3ResponseInterface.
 * Subclasses override the id getters to use other layouts, and override the callbacks to add their
 * own handling.
 */
package com.syrotix.custom.pulllist;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.syrotix.frameworkpos3.inter.Pos3ResponseInterface;
import com.syrotix.yxlibraries.R;

/**
 * listview 逻辑抽象
 * 
 */
public class ListViewLogic implements Pos3ResponseInterface {
	private Activity activity;
	private View parent;

	private ListView listView;
	private View nodataView;

	private Pos3ResponseInterface outerResponseInter;

	public ListViewLogic() {
	}

	public ListViewLogic(Activity a) {
		activity = a;
		// parent is still null here, so it is looked up in the activity. It must be set before
		// initViews so that the list and no-data views are searched inside it first.
		parent = findView(getNodataViewAndListViewParentId());
		initViews();
	}

	public void initViews() {
		getListView();
		nodataView = findNodataView();
	}

	public View findListView() {
		return findView(getListViewId());
	}

	public ListView getListView() {
		if (listView == null) {
			View lv = findListView();
			if (lv instanceof ListView) {
				listView = (ListView) lv;
			}
		}
		return listView;
	}

	public View getNodataView() {
		if (nodataView == null) {
			findNodataView();
		}
		return nodataView;
	}

	/**
	 * Unlike getListView, this looks the view up again on each call and overwrites the cached
	 * field, even with null.
	 */
	public View findNodataView() {
		nodataView = findView(getNodataViewId());
		return nodataView;
	}

	private View findView(int id) {
		View v = null;

		if (parent != null) {
			v = parent.findViewById(id);
		}

		if (v == null && activity != null) {
			v = activity.findViewById(id);
		}

		return v;
	}

	public int getListViewId() {
		return R.id.pulltorefresh_list;
	}

	public int getNodataViewId() {
		return R.id.pulltorefresh_nodata;
	}

	public int getNodataViewAndListViewParentId() {
		return R.id.pulltorefresh_parent;
	}

	/**
	 * Each callback is a no-op when no outer listener is set.
	 */
	@Override
	public void preReq() {
		if (outerResponseInter != null) {
			outerResponseInter.preReq();
		}
	}

	@Override
	public void onResponseSuccess() {
		if (outerResponseInter != null) {
			outerResponseInter.onResponseSuccess();
		}
	}

	@Override
	public void onCatchException(Exception e) {
		if (outerResponseInter != null) {
			outerResponseInter.onCatchException(e);
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public View getParent() {
		return parent;
	}

	public void setParent(View parent) {
		this.parent = parent;
	}

	public Pos3ResponseInterface getOuterResponseInter() {
		return outerResponseInter;
	}

	public void setOuterResponseInter(Pos3ResponseInterface outerResponseInter) {
		this.outerResponseInter = outerResponseInter;
	}

}
