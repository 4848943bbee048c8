/*
 * Combines a scrolling row of years, twelve month views and a MonthGridView into one
 * year-month-day picker. On attach it looks up its children and starts on the current year and
 * month, highlighting both. A tap on a year or a month rebuilds the grid for the new pair and
 * moves the highlight. Null checks keep a re-attach from adding the years twice.
 */
package com.syrotix.custom.views.monthcalender;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotix.yxlibraries.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YearMonthDateSelectLayout extends LinearLayout implements View.OnClickListener {

	public YearMonthDateSelectLayout(Context context) {
		super(context);
	}

	public YearMonthDateSelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private LinearLayout llYear;
	private HorizontalScrollView hsvYear;
	private MonthGridView monthGrid;
	private boolean firstScroll = true;
	private int[] monthIds = new int[] { R.id.month1, R.id.month2, R.id.month3, R.id.month4, R.id.month5, R.id.month6,
			R.id.month7, R.id.month8, R.id.month9, R.id.month10, R.id.month11, R.id.month12 };
	private TextView[] monthViews = new TextView[monthIds.length];
	private int year;
	private int month;
	private Resources res = getContext().getResources();

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The grid goes first because it fills year and month, which initYears and initMonth read
		// to pick the highlighted entries.
		initDateGrid();
		initYears();
		initMonth();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (firstScroll) {
			// Scrolling by the full content width lands at the right end, so the latest years
			// show. This repeats on each layout until the width is nonzero.
			int w = hsvYear.getChildAt(0).getMeasuredWidth();
			hsvYear.scrollTo(w, 0);
			if (w > 0) {
				firstScroll = false;
			}
		}

	}

	private void initYears() {
		if (hsvYear == null) {
			hsvYear = (HorizontalScrollView) findViewById(R.id.hsv_ymd);
			llYear = (LinearLayout) findViewById(R.id.ll_ymd);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			int year = Integer.parseInt(sdf.format(new Date()));
			// Labels run from 2001 to the current year, since each label is i + 1.
			for (int i = 2000; i < year; i++) {
				TextView tv = (TextView) View.inflate(getContext(), R.layout.item_year, null);
				tv.setText(Integer.toString(i + 1));
				llYear.addView(tv);
				tv.setOnClickListener(this);
				if (i + 1 == this.year) {
					tv.setBackgroundColor(res.getColor(R.color.white_alpha_3));
				} else {
					tv.setBackgroundColor(0);
				}
			}
			TextView tv = (TextView) View.inflate(getContext(), R.layout.item_year, null);
			llYear.addView(tv);
		}
	}

	private void initMonth() {
		for (int i = 0; i < monthViews.length; i++) {
			if (monthViews[i] == null) {
				monthViews[i] = (TextView) findViewById(monthIds[i]);
				monthViews[i].setOnClickListener(this);
				// monthIds[i] holds month i + 1, so month 3 highlights index 2.
				if (i + 1 == month) {
					monthViews[i].setBackgroundColor(0x334664a2);
				} else {
					monthViews[i].setBackgroundColor(0);
				}
			}
		}
	}

	private void initDateGrid() {
		if (monthGrid == null) {
			monthGrid = (MonthGridView) findViewById(R.id.mgv_ymd);
			Date date = new Date();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM");
			year = Integer.parseInt(sdf1.format(date));
			// The two-digit text parses to a 1-based number, e.g. 03 gives 3.
			month = Integer.parseInt(sdf2.format(date));
			monthGrid.setYearMonth(year, month);
		}
	}

	@Override
	public void onClick(View v) {
		boolean getYear = false;
		boolean getMonth = false;
		// A year tap is matched by identity against the row's children, and the year is read back
		// from the label.
		for (int i = 0; llYear != null && i < llYear.getChildCount(); i++) {
			View child = llYear.getChildAt(i);
			if (v == child) {
				String year = ((TextView) v).getText().toString();
				try {
					this.year = Integer.parseInt(year);
					getYear = true;
				} catch (Exception e) {
				}
			}
		}
		if (!getYear) {
			for (int i = 0; i < monthViews.length; i++) {
				if (v == monthViews[i]) {
					int monthNum = i + 1;
					try {
						this.month = monthNum;
						getMonth = true;
						break;
					} catch (Exception e) {
					}
				}
			}
			if (getMonth) {
				monthGrid.setYearMonth(year, month);
				for (int i = 0; i < monthViews.length; i++) {
					monthViews[i].setBackgroundColor(0);
				}
				v.setBackgroundColor(0x334664a2);
			}
			return;
		}
		// A new year keeps the current month.
		monthGrid.setYearMonth(year, month);
		for (int i = 0; i < llYear.getChildCount(); i++) {
			View child = llYear.getChildAt(i);
			child.setBackgroundColor(0);
		}
		v.setBackgroundColor(res.getColor(R.color.white_alpha_3));
	}

	/**
	 * monthGrid is looked up on attach, so call this only after attaching.
	 */
	public String getSelectedDayStr() {
		return monthGrid.getDateStr();
	}

}
