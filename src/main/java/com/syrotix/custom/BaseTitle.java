/*
 * Puts a custom layout into the activity's action bar and wires its title text, back button and
 * right button. The title and button views are looked up inside the action bar's custom view, so
 * getTitleTextView and setPMC3Title only find them after initCustomActionBar has set that view.
 * The four id getters can be overridden by a subclass to use another layout. Clicks go to the
 * listeners given by setTitleBackClick and setOnTitleRightClick; these are read at click time, so
 * they can be set before or after init.
 */
package com.syrotix.custom;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syrotix.utils.StrUtil;
import com.syrotix.yxlibraries.R;

public class BaseTitle {

	private Activity activity;
	
	private OnTitleBackClick titleBackClick;

	private OnTitleRightClick onTitleRightClick;
	
	public BaseTitle(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The title text view is left unchanged when the activity title is null, empty or only
	 * whitespace, or when there is no action bar.
	 */
	public void setPMC3Title() {
		final CharSequence title = activity.getTitle();
		if (!StrUtil.isEmptyOrAllWhiteSpace(title)
				&& activity.getActionBar() != null) {
			final View v = getTitleTextView();
			if (v instanceof TextView) {
				((TextView) v).setText(title);
			}
		}
	}
	
	/**
	 * Returns null when no custom view is set or the found view is not a TextView; the action bar
	 * itself is not checked here and must exist.
	 */
	public TextView getTitleTextView(){
		final View custom = activity.getActionBar().getCustomView();
		final View v = custom == null ? null : custom.findViewById(this.getTitleTextViewId()) ;
		return v instanceof TextView ? (TextView) v : null;
	}

	/**
	 * init custom ActionBar
	 */
	public void initCustomActionBar() {

		// Hides the home icon and turns on the up indicator.
		if (activity.getActionBar() != null) {
			activity.getActionBar().setDisplayShowHomeEnabled(false);
			activity.getActionBar().setHomeButtonEnabled(false);
			activity.getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// The title is set only after setCustomView, because setPMC3Title looks up the title view
		// inside the custom view.
		if (activity.getActionBar() != null) {
			// 加载自定义标题栏
			activity.getActionBar().setDisplayOptions(
					ActionBar.DISPLAY_SHOW_CUSTOM);
			// 指定自定义视图
			activity.getActionBar().setCustomView(getActionBarCustomViewId());
			// 设置标题
			setPMC3Title();
			// 设置返回按钮事件
			
			final View backView = activity.getActionBar().getCustomView()
					.findViewById(getBackButtonId());
			
			// A layout without the back id gets no listener; with one, a click reaches
			// titleBackClick only if one is set.
			if (backView != null) {
				backView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onTitleBackClick();
					}

				});
			}
			
			final View rightView = activity.getActionBar().getCustomView()
					.findViewById(getRightButtonId());
			
			if(rightView != null){
				rightView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener is read at click time, so it can be set after
						// initCustomActionBar.
						if(onTitleRightClick != null){
							onTitleRightClick.onTitleRightClick();
						}
					}
				});
			}

		}
	}
	
	/**
	 * The back, title and right ids must exist inside the layout returned here.
	 */
	public int getActionBarCustomViewId(){
		return R.layout.layout_custom_actionbar;
	}
	
	public int getBackButtonId(){
		return R.id.iv_base_actionbar_back;
	}
	
	public int getTitleTextViewId(){
		return R.id.tv_base_actionbar_title;
	}
	
	public int getRightButtonId(){
		return R.id.tv_base_actionbar_right;
	}
	
	private void onTitleBackClick(){
		if(getTitleBackClick() != null){
			getTitleBackClick().onTitleBackClick();
		}
	}

	public OnTitleBackClick getTitleBackClick() {
		return titleBackClick;
	}

	public void setTitleBackClick(OnTitleBackClick titleBackClick) {
		this.titleBackClick = titleBackClick;
	}

	public void setOnTitleRightClick(OnTitleRightClick onTitleRightClick) {
		this.onTitleRightClick = onTitleRightClick;
	}

	public interface OnTitleBackClick {
		void onTitleBackClick();
	}
	
	public interface OnTitleRightClick {
		void onTitleRightClick();
	}


}
