/*
 * Debug screen that lists every color resource id held in a class passed in the launching intent.
 * Each entry shows the field name on a background of that color. The class's static int fields are
 * resolved into colors and fed to a list adapter that builds a plain centered TextView per row.
 */
package com.syrotix.framework.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrotix.framework.adapters.BaseCycleViewsWithHolderAdapter;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ColorViewActivity  extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The class object is read from the intent as a Serializable extra; if none is present,
		// the next line throws.
		Class<?> colorClass = this.getSerialFromIntent(Class.class);
		Field[] fields = colorClass.getDeclaredFields();
		ArrayList<ColorItem> colorItems = new ArrayList<ColorItem>();
		for(Field field : fields){
			String name = field.getName();
			int color;
			try {
				// Reading with a null target works only for static int fields. Instance fields,
				// non-int fields and ids that are not colors throw and are skipped by the
				// continue.
				int colorId = field.getInt(null);
				color = getResources().getColor(colorId);
			} catch (Exception e) {
				continue;
			}
			ColorItem item = new ColorItem(name, color);
			colorItems.add(item);
		}
		ListView lv = new ListView(this);
		lv.setAdapter(new ColorAdapter(this, colorItems));
		// The content view is set before super.onCreate runs.
		this.setContentView(lv);
		super.onCreate(savedInstanceState);
	}

	private class ColorAdapter extends BaseCycleViewsWithHolderAdapter<ColorItem>{

		public ColorAdapter(Context context, List<ColorItem> list) {
			// The layout id 0 is never inflated, because inflate below ignores it and builds each
			// row in code.
			super(context, list, 0);
		}

		@Override
		protected View inflate(int layoutId) {
			TextView tv = new TextView(ColorViewActivity.this);
			tv.setGravity(Gravity.CENTER);
			return tv;
		}

		@Override
		protected ViewHolder<ColorItem> createViewHolder(View convertView) {
			return new ViewHolder<ColorItem>() {
				@Override
				protected void initItemsInHolder(View convertView, ColorItem item, int position) {
					TextView tv = (TextView) convertView;
					tv.setText(item.colorName);
					tv.setBackgroundColor(item.colorValue);
				}
			};
		}
		
	}
	
	
	private class ColorItem implements Serializable{
		public ColorItem(String name, int color){
			colorName = name;
			colorValue = color;
		}
		private String colorName;
		private int colorValue;
	}
}
