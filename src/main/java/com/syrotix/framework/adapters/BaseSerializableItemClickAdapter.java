/*
 * Adds click handling to holder-based rows of Serializable items. Once a target Activity class is
 * set, each bound row gets a listener that captures that row's item. On click, the item is put
 * into an Intent under SerialUtils.SERIAL_NAME, an optional callback can add more extras, and the
 * target is started for a result if the adapter's Context is an Activity.
 */
package com.syrotix.framework.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.syrotix.utils.SerialUtils;
import com.syrotix.yxlibraries.R;

import java.io.Serializable;
import java.util.List;

public abstract class BaseSerializableItemClickAdapter<ListClass extends Serializable> extends BaseCycleViewsWithHolderAdapter<ListClass>
{
	public BaseSerializableItemClickAdapter(Context context, List<ListClass> listItems, int layoutId)
	{
		super(context, listItems, layoutId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		convertView = super.getView(position, convertView, parent);
		final ListClass item = getItem(position);
		
		// With no target class set, no listener is attached on this call.
		if(activityClass != null)
			convertView.setOnClickListener(new OnCommItemClick<ListClass>(item));
		
		return convertView;
	}
	
	public Class< ? extends Activity> getActivityClass()
	{
		return activityClass;
	}

	public void setJumpToActivityClass(Class< ? extends Activity> activityClass)
	{
		this.activityClass = activityClass;
	}

	public AddIntentExtraInterface getAddIntentExtraInterface()
	{
		return addIntentExtraInterface;
	}

	public void setAddIntentExtraInterface(AddIntentExtraInterface addIntentExtraInterface)
	{
		this.addIntentExtraInterface = addIntentExtraInterface;
	}

	/**
	 * If the Context is not an Activity, the Intent is built and the callback runs, but nothing is
	 * started.
	 */
	public <T extends Serializable> void onConvertViewClick(View v, T item)
	{
		Intent intent = new Intent(getContext(), activityClass);
		intent.putExtra(SerialUtils.SERIAL_NAME, item);
		if(addIntentExtraInterface != null)
		{
			addIntentExtraInterface.addExtra(intent);
		}
		Context context = getContext();
		if(context instanceof Activity)
		{
			// The request code comes from a resource id. For example, 0x7f0a0012 masked with
			// 0xffff becomes 0x0012.
			int startActivityRequestCode = R.id.request_pos_activity;
			if(context instanceof FragmentActivity)
			{
				//fragment做startActivityForResult，requestcode不能超过0xFFFF，因此只保留低16位
				startActivityRequestCode = startActivityRequestCode & 0xffff;
			}
			((Activity)context).startActivityForResult(intent, startActivityRequestCode);
		}
	}
	
	public static interface AddIntentExtraInterface
	{
		/**
		 * Called with the prepared Intent just before it is started, to add more extras.
		 */
		public void addExtra(Intent intent);
	}
	
	private class OnCommItemClick<T extends Serializable> implements View.OnClickListener
	{
		/**
		 * Keeps the item as it was when the row was bound, so a click sends that item.
		 */
		public OnCommItemClick(T item)
		{
			this.item = item;
		}
		
		private T item;
		@Override
		public void onClick(View v)
		{
			onConvertViewClick(v, item);
		}
	}
	
	private Class< ? extends Activity> activityClass;
	private AddIntentExtraInterface addIntentExtraInterface;
}
