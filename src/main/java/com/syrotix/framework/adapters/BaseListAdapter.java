/*
 * Keeps the item list plus the Context and the Resources taken from it. The list can be read by
 * position and changed through clear, appendList and addItem, each of which calls
 * notifyDataSetChanged. Resource getters read from the cached Resources.
 */
package com.syrotix.framework.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** 
 * 带列表集合的，绑定在ListView中的Adapter定义．刷新界面，更新或添加列表的方法放在这里，具有通用性。
 * (也可只继承自{@link android.widget.BaseAdapter}，自行扩展)请继承这个类，可以返回布局文件编号的Adapter类型。
 * */
public abstract class BaseListAdapter<ListClass extends Object> extends BaseAdapter
{
	public BaseListAdapter(Context context, List<ListClass> listItems)
	{
		// A null list becomes an empty ArrayList. The context must not be null, because
		// getResources is called on it here.
		this.listItems = listItems == null ? new ArrayList<ListClass>() : listItems;
		this.context = context;
		this.res = this.context.getResources();
	}
	public BaseListAdapter(Context context)
	{
		this.listItems = new ArrayList<ListClass>();
		this.context = context;
		this.res = this.context.getResources();
	}
	
	@Override
	public int getCount()
	{
		return listItems == null ? 0 : listItems.size();
	}
	@Override
	public ListClass getItem(int position)
	{
		boolean availablePos = true;
		int size = listItems == null? 0 : listItems.size();
		// Positions outside the list give null instead of throwing: with 3 items, position 3 or -1
		// returns null.
		if(position < 0 || position >= size)
			availablePos = false;
		
		return availablePos ? listItems.get(position) : null;
	}
	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}
	
	public void clear()
	{
		listItems.clear();
		this.notifyDataSetChanged();
	}

	protected View inflate(int layoutId)
	{
		// With a null root, the layout's own layout params are not applied to the returned view.
		return View.inflate(context, layoutId, null);
	}
	
	//以下为getter setter方法
	public Context getContext()
	{
		return context;
	}
	
	public List<ListClass> getListItems()
	{
		return listItems;
	}

	public void setListItems(List<ListClass> listItems)
	{
		// Replaces the list without notifying, so callers must refresh the view themselves.
		this.listItems = listItems;
	}
	
	/*** 添加一组元素，并立即刷新列表*/
	public void appendList(List<ListClass> appendList)
	{
		if(listItems == null)
		{
			// With no list yet, the adapter takes the given list object itself and later changes
			// go into that same list.
			listItems = appendList;
		}
		else if(appendList != null)
		{
			listItems.addAll(appendList);
		}
		this.notifyDataSetChanged();
	}
	
	/*** 添加一个元素，请自行确认可以在Adapter中更新元素<br/>
	 * 添加后立即刷新列表*/
	public void addItem(ListClass item)
	{
		if(listItems == null)
		{
			listItems = new ArrayList<ListClass>();
		}
		// Null items are skipped, but the list is still notified.
		if(item != null)
			listItems.add(item);
		this.notifyDataSetChanged();
	}
	
	//以下方法用于取得设定在资源文件中的变量
	public String[] getStringArray(int id)
	{
		return res.getStringArray(id);
	}
	
	public int[] getIntArray(int id)
	{
		return res.getIntArray(id);
	}
	
	public Drawable getDrawable(int id)
	{
		return res.getDrawable(id);
	}
	
	public int getColor(int id)
	{
		return res.getColor(id);
	}
	
	private List<ListClass> listItems;
	private Context context;
	private Resources res;
}
