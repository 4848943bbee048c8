/*
 * Builds the day list for one month, padded with neighbouring days so it spans whole
 * Monday-to-Sunday weeks, and binds each day to a cell. The holder greys out padding days by
 * comparing each item with the adapter's year and month, marks selected days and tints alternate
 * rows.
 */
package com.syrotix.custom.views.monthcalender;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotix.custom.views.monthcalender.bean.DateItem;
import com.syrotix.framework.adapters.BaseCycleViewsWithHolderAdapter;
import com.syrotix.yxlibraries.R;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthGridAdapter extends BaseCycleViewsWithHolderAdapter<DateItem> {

	public MonthGridAdapter(Context context, int year, int month) {
		super(context, new ArrayList<DateItem>(), R.layout.item_date);
		initDateList(year, month);
		this.year = year;
		this.month = month;
	}

	private void initDateList(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// The month argument is 1-based, hence month - 1.
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.YEAR, year);
		addMonthDateItem(cal);
	}

	private void addMonthDateItem(Calendar cal) {
		cal.set(Calendar.DAY_OF_MONTH, 1);
		Calendar minCal = (Calendar) cal.clone();
		// Walks back to Monday: for a month starting on a Wednesday (value 3), two earlier days
		// are added.
		while (getChineseWeek(minCal) > 1) {
			minCal.add(Calendar.DAY_OF_MONTH, -1);
		}
		Calendar maxCal = (Calendar) cal.clone();
		int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		maxCal.set(Calendar.DAY_OF_MONTH, max);
		// Walks forward to Sunday, so the list length is always a multiple of 7.
		while (getChineseWeek(maxCal) < 7) {
			maxCal.add(Calendar.DAY_OF_MONTH, 1);
		}
		ArrayList<DateItem> list = new ArrayList<DateItem>();
		// Both bounds are clones of cal with the same time of day, so the <= 0 test includes the
		// closing Sunday.
		do {
			list.add(new DateItem(minCal));
			minCal.add(Calendar.DAY_OF_MONTH, 1);
		} while (compareCal(minCal, maxCal) <= 0);
		appendList(list);
	}

	private int compareCal(Calendar cal1, Calendar cal2) {
		return cal1.compareTo(cal2);
	}

	private int getChineseWeek(Calendar cal) {
		int weekDay = cal.get(Calendar.DAY_OF_WEEK);
		// Maps Calendar's Sunday-first days to Monday-first: Monday (2) gives 1, Sunday (1) gives
		// (1-2+7)%7+1 = 7.
		return (weekDay - 2 + 7) % 7 + 1;
	}

	@Override
	protected ViewHolder<DateItem> createViewHolder(View convertView) {
		return new MonthHolder(this, convertView);
	}

	public static class MonthHolder extends ViewHolder<DateItem> {
		protected MonthGridAdapter adapter;

		public MonthHolder(MonthGridAdapter adapter, View convertView) {
			tvDate = (TextView) convertView.findViewById(R.id.tv_item_date);
			ivSelected = (ImageView) convertView.findViewById(R.id.iv_item_date_selected);
			this.adapter = adapter;
		}

		protected TextView tvDate;
		protected ImageView ivSelected;

		@Override
		protected void initItemsInHolder(View convertView, DateItem item, int position) {
			tvDate.setText(item.getDateStr());
			boolean selected = item.isSelected();
			ivSelected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
			// Position 9 is in row 1, which is odd, so it gets the tint.
			boolean singular = position / 7 % 2 == 0;
			convertView.setBackgroundColor(singular ? 0 : 0xfff5f8fd);
			hightlineThisMonthDays(item);
		}

		private void hightlineThisMonthDays(DateItem item) {
			boolean sameM = item.getMonth() == adapter.getMonth();
			boolean sameY = item.getYear() == adapter.getYear();
			boolean inMonth = sameM && sameY;
			tvDate.setTextColor(inMonth ? 0xFF000000 : 0xff999999);
		}

	}

	private int year;
	private int month;

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}
}
