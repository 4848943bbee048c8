/*
 * Wires a plus and a minus button to a TextView that holds an integer, with subclasses supplying
 * the three view ids. Each constructor finds the views in an Activity, in a parent view, or in a
 * layout it inflates, then attaches click listeners. Those listeners ask canChangeNumber and, if
 * it allows, call changeNumber to step the number by one.
 */
package com.syrotix.custom.views;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * 带有一个BtIncrease(增加)按钮一个BtReduced(减少)按钮和
 * 一个TextView(根据减和加的点击变化数字的)的控件设置类
 */
public abstract class NumberIncreaseAndReducedView {
	
	private Activity activity;
	private View parent;
	private View bnIncrease;//加号按钮
	private View bnReduced;//减号按钮
	private TextView tvNumber;
	/** 是否可以负数 */
	private boolean canNegative;
	
	public NumberIncreaseAndReducedView(Activity activity) {
		this.activity = activity;
		// The id getters run from this constructor before a subclass's own fields are initialised,
		// so they must not depend on those fields.
		bnIncrease = activity.findViewById(getIncreaseButtonId());
		bnReduced = activity.findViewById(getReducedButtonId());
		tvNumber = (TextView) activity.findViewById(getNumberTextViewId());
		initViews();
	}
	
	public NumberIncreaseAndReducedView(View parent) {
		this.parent = parent;
		bnIncrease = parent.findViewById(getIncreaseButtonId());
		bnReduced = parent.findViewById(getReducedButtonId());
		tvNumber = (TextView) parent.findViewById(getNumberTextViewId());
		// activity stays null when the view's context is not an Activity.
		this.activity = (parent.getContext() instanceof Activity) ? (Activity)parent.getContext() : null;
		initViews();
	}
	
	public NumberIncreaseAndReducedView(Activity activity, int parentLayoutId) {
		this.activity = activity;
		// Inflated with no root, the layout is attached nowhere; callers reach it through
		// getParent().
		parent = View.inflate(activity, parentLayoutId, null);
		bnIncrease = parent.findViewById(getIncreaseButtonId());
		bnReduced = parent.findViewById(getReducedButtonId());
		tvNumber = (TextView) parent.findViewById(getNumberTextViewId());
		initViews();
	}
	
	private void initViews() {
		bnIncrease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canChangeNumber(true)) {
					changeNumber(true);
				}
			}
		});
		bnReduced.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canChangeNumber(false)) {
					changeNumber(false);
				}
			}
		});
	}
	
	/**
	 * 改变数字，如果{@link #canChangeNumber(boolean)}返回true的话调用;<br>
	 * 可被子类的方法重写
	 * @param increase true表示加,false表示减
	 */
	protected void changeNumber(boolean increase){
		int number;
		try {
			number = Integer.parseInt(tvNumber.getText().toString());
			number += increase ? 1 : -1;
			// Clamps at zero unless negatives are allowed, e.g. 0 minus 1 gives 0;
			// Integer.MAX_VALUE plus 1 wraps negative and is also clamped to 0.
			if (!canNegative && number < 0) {
				number = 0;
			}
		} catch (Exception e) {
			number = 0;
		}
		tvNumber.setText(Integer.toString(number));
	}
	
	/**
	 * 获得这个view中数字的值;<br>
	 * 如果不是有效数字则返回0
	 * @return
	 */
	public int getCount() {
		int count = 0;
		try {
			count = Integer.parseInt(tvNumber.getText().toString());
		} catch (NumberFormatException e) {}
		return count;
	}
	
	public abstract int getIncreaseButtonId();
	public abstract int getReducedButtonId();
	public abstract int getNumberTextViewId();
	
	public View getParent() {
		return parent;
	}

	public void setParent(View parent) {
		this.parent = parent;
	}

	public Activity getActivity() {
		return activity;
	}
	public View getBnIncrease() {
		return bnIncrease;
	}
	public View getBnReduced() {
		return bnReduced;
	}
	public TextView getTvNumber() {
		return tvNumber;
	}

	public boolean isCanNegative() {
		return canNegative;
	}
	public void setCanNegative(boolean canNegative) {
		this.canNegative = canNegative;
	}

	/**
	 * 是否可以对数字进行变化,如果不符合条件可以在此添加
	 */
	protected boolean canChangeNumber(boolean increase) {
		return true;
	}
	
}
