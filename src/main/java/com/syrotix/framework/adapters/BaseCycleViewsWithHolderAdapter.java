/*
 * Builds list rows: the first time a row is needed it inflates layoutId and gets a holder from
 * createViewHolder. It then has ReflectUtil.injectViews fill the holder from the new view and
 * stores the holder as the view's tag. When a row view is reused, the holder is read back from
 * that tag. On every call, the holder gets the view, the item and the position so it can fill in
 * the row.
 */
package com.syrotix.framework.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syrotix.utils.ReflectUtil;

import java.util.List;

/** 可循环利用convertView控件、用Holder缓存，可更新列表中元素的列表。
 *  说明：只要采用Holder方式，就不用在getView方法里面重复调用findViewById，速度就会快很多。
 * */
public abstract class BaseCycleViewsWithHolderAdapter<ListClass extends Object> extends BaseListAdapter<ListClass>
{
	public BaseCycleViewsWithHolderAdapter(Context context, int layoutId)
	{
		super(context);
		this.layoutId = layoutId;
	}
	public BaseCycleViewsWithHolderAdapter(Context context, List<ListClass> listItems, int layoutId)
	{
		super(context, listItems);
		this.layoutId = layoutId;
	}

	/** itemsHolder中的对象被用来绑定到ListClass的子元素，可以更新listItems中的子元素。
	 * 元素本身在{@link #createViewHolder(View)}中初始化，
	 * 初始化后，本类通过反射（ReflectUtil.injectViews）注入Holder中的控件*/
	public abstract static class ViewHolder<ListClass>
	{
		protected abstract void initItemsInHolder(View convertView,ListClass item,int position);
	}
	
	/**
	 * 利用Holder更新列表中的每一个元素
	 * */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListClass item = getItem(position);
		ViewHolder<ListClass> holder = null;
		// A new view is made only when none is passed in and a layout is set.
		if(convertView == null && layoutId != -1)
		{
			convertView = inflate(layoutId);
			holder = createViewHolder(convertView);
			ReflectUtil.injectViews(ViewHolder.class, holder, convertView);
			convertView.setTag(holder);
		}
		else if(convertView != null)
		{
			Object obj = convertView.getTag();
			// A reused view whose tag is not a ViewHolder is returned without being filled in.
			if(obj instanceof ViewHolder)
			{
				holder = (ViewHolder<ListClass>) obj;
			}
		}
		
		if(holder != null)
			holder.initItemsInHolder(convertView, item, position);

		return convertView;
	}
	
	/**
	 * Runs once for each newly inflated row, before injection and tagging.
	 */
	protected abstract ViewHolder<ListClass> createViewHolder(View convertView);
	
	/**
	 * -1 means no layout, and getView then never inflates: without a convertView it returns null.
	 */
	private int layoutId = -1;

	public int getLayoutId()
	{
		return layoutId;
	}

	public void setLayoutId(int layoutId)
	{
		this.layoutId = layoutId;
	}

}
