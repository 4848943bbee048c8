/*
 * A LinearLayout whose measured height follows its measured width through the whscale ratio from
 * XML or setWhScale. A ratio of zero or less, such as the default -1, leaves the normal
 * measurement.
 */
package com.syrotix.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syrotix.yxlibraries.R;

/** 正方形线性布局，可以根据width的比值规定其height */
public class SquareLinearLayout extends LinearLayout {
	/** 宽高比 */
	private float WhScale = -1;

	public SquareLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		getWHScale(attrs);
	}

	public SquareLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		getWHScale(attrs);
	}

	public SquareLinearLayout(Context context) {
		super(context);
		getWHScale(null);
	}

	/**
	 * With null attrs, as from the one-argument constructor, getFloat returns the default -1.
	 */
	private void getWHScale(AttributeSet attrs) {
		TypedArray whScaleTa = getContext().obtainStyledAttributes(attrs,
				R.styleable.WHScale);
		WhScale = whScaleTa.getFloat(R.styleable.WHScale_whscale, -1);
		whScaleTa.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The children were already measured in super.onMeasure; only this layout's own height
		// changes. A width of 400 and a ratio of 1 give 400.
		if (WhScale > 0)
			setMeasuredDimension(getMeasuredWidth(),
					(int) (getMeasuredWidth() / WhScale));
	}

	public float getWhScale() {
		return WhScale;
	}

	public void setWhScale(float whScale) {
		WhScale = whScale;
	}
}
