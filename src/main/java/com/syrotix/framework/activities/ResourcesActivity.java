/*
 * Activity helpers that wrap resource lookups, view inflation and view lookup by id, plus a
 * click-binding helper that reports whether binding happened.
 */
package com.syrotix.framework.activities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ResourcesActivity extends Activity {
	public String[] getStringArrayById(int id) {
		return getResources().getStringArray(id);
	}

	public int[] getIntArrayById(int id) {
		return getResources().getIntArray(id);
	}

	@SuppressWarnings("deprecation")
	public Drawable getDrawableById(int id) {
		return getResources().getDrawable(id);
	}

	@SuppressWarnings("deprecation")
	public int getColorById(int id) {
		return getResources().getColor(id);
	}

	@SuppressWarnings("deprecation")
	public View inflate(int id){
		return View.inflate(this, id, null);
	}

	/**
	 * 设置点击事件
	 * 
	 * @param id
	 * @param click
	 */
	public boolean setClickById(int id, View.OnClickListener click) {
		View v = findViewById(id);
		if (v != null) {
			v.setOnClickListener(click);
		}
		// The listener is set even when it is null, which clears it. True only when the view
		// exists and the listener is non-null.
		return v != null && click != null;
	}

	/**
	 * 查找视图
	 * @param id
	 * @return
	 */
	public <T extends View> T findView(int id){
		// The cast is unchecked, so a view of the wrong type fails with ClassCastException at the
		// caller's assignment, not here.
		return (T) findViewById(id);
	}
}
