/*
 * A Button whose measured height follows its measured width through the whscale ratio, read from
 * XML or set by setWhScale. A ratio of zero or less, such as the default -1, keeps the normal
 * measurement.
 */
package com.syrotix.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.syrotix.yxlibraries.R;

/** 正方形按钮，可以根据width的比值规定其height */
public class SquareButton extends Button {
	/** 宽高比 */
	private float WhScale = -1;

	public SquareButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		getWHScale(attrs);
	}

	public SquareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		getWHScale(attrs);
	}

	public SquareButton(Context context) {
		super(context);
		getWHScale(null);
	}

	/**
	 * With null attrs, the array has no values, so getFloat returns the default -1.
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
		// A width of 300 and a ratio of 1.5 give a height of 200; the int cast drops any fraction.
		if (WhScale > 0)
			setMeasuredDimension(getMeasuredWidth(),
					(int) (getMeasuredWidth() / WhScale));
	}

	public float getWhScale() {
		return WhScale;
	}

	/**
	 * Takes effect at the next measure pass; nothing here requests one.
	 */
	public void setWhScale(float whScale) {
		WhScale = whScale;
	}

}
