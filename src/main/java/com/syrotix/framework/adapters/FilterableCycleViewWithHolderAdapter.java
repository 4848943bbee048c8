/*
 * Keeps a second list, filterItems, holding only the items for which filt(content, item) returns
 * false, so true means the item is hidden. getItem and getCount read that list. filt(String)
 * rebuilds it from the full list, and items added later are checked against the stored filter
 * text.
 */
package com.syrotix.framework.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** 带有过滤功能的可循环利用convertView控件，可更新列表中元素的列表。
 *  说明：将通过调用{@link #filt(String)}方法进行过滤，控件显示时，使用{@link #getItem(int)}得到的元素是符合过滤条件的元素
 * */
public abstract class FilterableCycleViewWithHolderAdapter<T> extends BaseCycleViewsWithHolderAdapter<T>
{
	/**
	 * The list starts empty, so there is nothing to filter yet.
	 */
	public FilterableCycleViewWithHolderAdapter(Context context, int layoutId)
	{
		super(context, layoutId);
	}
	public FilterableCycleViewWithHolderAdapter(Context context, List<T> listItems, int layoutId)
	{
		super(context, listItems,layoutId);
		// The initial items are shown as filt(null) passes them.
		filt(null);
	}
	
	@Override
	public void appendList(List<T> appendList)
	{
		super.appendList(appendList);
		if(appendList == null)
			return;
		for(T item :appendList)
		{
			if(!filt(filtContent, item))
				filterItems.add(item);
		}
		// super notified before filterItems grew, so the list is told the new count.
		notifyDataSetChanged();
	}
	
	@Override
	public void addItem(T item)
	{
		super.addItem(item);
		if(!filt(filtContent, item))
			filterItems.add(item);
		notifyDataSetChanged();
	}
	
	@Override
	public T getItem(int position)
	{
		// Unlike the base class, a position out of range throws IndexOutOfBoundsException here.
		return filterItems.get(position);
	}
	
	@Override
	public int getCount()
	{
		return filterItems.size();
	}
	@Override
	public void clear()
	{
		// filterItems is emptied first, so when super.clear notifies, the count is already zero.
		filterItems.clear();
		super.clear();
	}

	public void filt(String filtContent)
	{
		// The text is saved so appendList and addItem apply the same filter.
		this.filtContent = filtContent;
		filterItems.clear();
		for(T item :getListItems())
		{
			if(!filt(filtContent, item))
				filterItems.add(item);
		}
		
		notifyDataSetChanged();
	}
	
	public abstract boolean filt(String filtContent, T item);
	
	private String filtContent;
	private ArrayList<T> filterItems = new ArrayList<T>();
}
