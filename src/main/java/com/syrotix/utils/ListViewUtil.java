package com.syrotix.utils;

import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

public class ListViewUtil {
	/**
	 * The position counts header rows, as AdapterView callbacks report it. Returns null when there
	 * is no adapter, the position is a header or footer row, or the item is not a returnCls.
	 */
	public static <T> T getListItemIfContainHeader(Class<T> returnCls,AdapterView<?> l, int position){
		Adapter adapter = l.getAdapter();
		T t = null;

		if(adapter instanceof HeaderViewListAdapter){
			HeaderViewListAdapter hAdapter = (HeaderViewListAdapter) l.getAdapter();
			// Subtract the header count to index the wrapped adapter. For example, with 2 headers,
			// position 5 is wrapped item 3.
			int headerCount = hAdapter.getHeadersCount();
			try {
				Object item = hAdapter.getWrappedAdapter().getItem(position - headerCount);
				t = returnCls.cast(item);
			} catch (Exception e) {
			}
		}
		else if(adapter != null){
			try {
				t = returnCls.cast(adapter.getItem(position));
			} catch (Exception e) {
			} 
		}
		return t;
	}
}
