/*
 * Lays out its children as a horizontal strip of pages that follows a ViewPager's scrolling, each
 * page measured at a fraction of the layout's width, with two arrow views pinned to the left and
 * right edges. As a ViewPager.OnPageChangeListener, onPageScrolled stores the position and offset
 * and lays the children out again. onPageSelected and layoutLeftRight show or hide the arrows on
 * the first and last page. Children with the two indicator ids are arrows; every other visible
 * child is a page.
 */
package com.syrotix.custom.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrotix.yxlibraries.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类主要的功能是将child控件缩小到一定的比例,并可在控件的左右两侧显示两个箭头,提示用户可以滑动
 */
public class ContractionChildLayout extends FrameLayout implements ViewPager.OnPageChangeListener{
	public static final int LEFT_INDICATE_VIEW_ID = R.id.contractionchildlayout_left;
	public static final int RIGHT_INDICATE_VIEW_ID = R.id.contractionchildlayout_right;
	/** 当前是第几个项 */
	private int currentItem = 0;
	/** 在页面中偏移百分比 */
	private float posInPage;
	/** 控件缩放的比率 */
	private float contractionRate = .99f;
	/** 向左的提示图片 */
	private View leftIndic = null;
	/** 向右的提示图片 */
	private View rightIndic = null;
	/** 当前选中的页 */
	private int page;
	/** 是否显示向左和向右的小箭头 */
	private boolean showIndicArrow = false;
	
	public ContractionChildLayout(Context context) {
		super(context);
	}

	public ContractionChildLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContractionChildLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean isLeft = child.getId() == LEFT_INDICATE_VIEW_ID;
			boolean isRight = child.getId() == RIGHT_INDICATE_VIEW_ID;
			int measureWidth = getMeasuredWidth();
			if (child.getVisibility() == View.VISIBLE && !isLeft && !isRight) {
				// Adding EXACTLY to the width packs mode and size as MeasureSpec.makeMeasureSpec
				// does for sizes that fit, so each page is exactly 99% of the measured width,
				// while arrows keep FrameLayout's own measurement.
				measureChild(child, MeasureSpec.EXACTLY + (int)(measureWidth * contractionRate), heightMeasureSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//摆放子控件
		layoutChildren();
	}

	private void layoutChildren() {
		ArrayList<View> otherList = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean isLeft = child.getId() == LEFT_INDICATE_VIEW_ID;
			boolean isRight = child.getId() == RIGHT_INDICATE_VIEW_ID;
			if (isLeft) {
				leftIndic = child;
			} else if (isRight) {
				rightIndic = child;
			} else if (child.getVisibility() == View.VISIBLE){
				otherList.add(child);
			}
		}
		//摆放其他控件
		layoutOtherChild(otherList);
		//摆放左右小箭头
		layoutLeftRight(leftIndic, rightIndic);

	}

	private void layoutLeftRight(View leftIndic, View rightIndic) {
		// Removing and re-adding moves both arrows to the end of the child list so they draw above
		// the pages; both indicator children must exist, since their sizes are read below.
		removeView(leftIndic);
		removeView(rightIndic);
		addView(leftIndic);
		addView(rightIndic);
		if(showIndicArrow){
			leftIndic.setVisibility((page == 0) ? View.INVISIBLE : View.VISIBLE);
			// The last page index leaves out the two arrows, e.g. five children hold three pages
			// and last is 2.
			int last = getChildCount() - 2 - 1;
			rightIndic.setVisibility((page == last) ? View.INVISIBLE : View.VISIBLE);
		}
		int refWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int y = getMeasuredHeight();
		int lWidth = leftIndic.getMeasuredWidth();
		int rWidth = rightIndic.getMeasuredWidth();
		leftIndic.layout(getPaddingLeft(), 0, getPaddingLeft() + lWidth, y);
		rightIndic.layout(getPaddingLeft() + refWidth - rWidth, 0, getPaddingLeft() + refWidth, y);
	}

	private void layoutOtherChild(List<View> otherList) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		float refWidth = (width - getPaddingLeft() - getPaddingRight()) * contractionRate;
		for (int i = 0; otherList != null && i < otherList.size(); i++) {
			View view = otherList.get(i);
			// Page i is centred when currentItem equals i and posInPage is 0: with width 1000, no
			// padding and rate .99, refWidth is 990, so page 0 spans 5 to 995 and page 1 starts at
			// 995. As posInPage rises to 1, every page shifts left by one refWidth.
			int left = (int) (width / 2 - (currentItem - i + .5 + posInPage) * refWidth);
			int right = (int) (left + refWidth);
			view.layout(left, 0, right, height);
			if (view instanceof TextView) {
				((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				((TextView)view).setTextColor(0xff484848);
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentItem = position;
		posInPage = positionOffset;
		// Re-lays out children directly on each scroll callback instead of waiting for a layout
		// pass.
		layoutChildren();
	}
	
	@Override
	public void onPageSelected(int position) {
		// Arrows are found only during layout, so a selection before the first layout changes
		// nothing, not even page.
		if (leftIndic != null && rightIndic != null) {
			page = position;
			if (position == 0 && showIndicArrow) {
				leftIndic.setVisibility(View.GONE);
				rightIndic.setVisibility(View.VISIBLE);
			} else if (position == getChildCount() - 2 - 1 && showIndicArrow) {
				leftIndic.setVisibility(View.VISIBLE);
				rightIndic.setVisibility(View.GONE);
			} else if(showIndicArrow) {
				leftIndic.setVisibility(View.VISIBLE);
				rightIndic.setVisibility(View.VISIBLE);
			} else {
				leftIndic.setVisibility(View.GONE);
				rightIndic.setVisibility(View.GONE);
			}
		}
		
	}

	public boolean isShowIndicArrow() {
		return showIndicArrow;
	}

	public void setShowIndicArrow(boolean showIndicArrow) {
		this.showIndicArrow = showIndicArrow;
	}
}
