/*
 * An ImageView whose measured height is its measured width divided by the whscale ratio. It can
 * only be built with an AttributeSet, as when inflated from XML.
 */
package com.syrotix.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syrotix.yxlibraries.R;

/** 正方形图像控件，可以根据width的比值规定其height */
public class SquareImageView extends ImageView {
	/** 宽高比 */
	private float WhScale = -1;

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getWHScale(attrs);
	}

	private void getWHScale(AttributeSet attrs) {
		TypedArray whScaleTa = getContext().obtainStyledAttributes(attrs,
				R.styleable.WHScale);
		WhScale = whScaleTa.getFloat(R.styleable.WHScale_whscale, -1);
		whScaleTa.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A width of 240 and a ratio of 2 give a height of 120; a ratio of zero or less keeps the
		// normal size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
