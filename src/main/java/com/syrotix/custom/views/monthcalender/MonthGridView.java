/*
 * Shows a seven-column month grid and keeps at most one tapped day selected. setYearMonth replaces
 * the adapter and the click handling. A tap marks that day, records it as a yyyy-MM-dd string and
 * tells the listener, and the selection can then be read as that string or as the item's Date.
 */
package com.syrotix.custom.views.monthcalender;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syrotix.custom.views.monthcalender.bean.DateItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MonthGridView extends GridView {

	public MonthGridView(Context context) {
		super(context);
	}

	public MonthGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MonthGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private MonthGridAdapter adapter;

	private OnDateSelected onDateSelected;

	/**
	 * Each call builds a new adapter, so any earlier day selection is dropped, its text too. The
	 * transparent selector hides the default press highlight.
	 */
	public void setYearMonth(int year, int month) {
		selectedDateStr = null;
		setNumColumns(7);
		setSelector(new ColorDrawable(0));
		adapter = new MonthGridAdapter(getContext(), year, month);
		setAdapter(adapter);
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DateItem item = adapter.getItem(position);
				// Items are compared by identity, so exactly the tapped item ends up selected and
				// every other is cleared.
				for (DateItem lItem : adapter.getListItems()) {
					boolean selected = lItem == item;
					lItem.setSelected(selected);
					if (selected) {
						selectedDateStr = getDateStr(lItem);
					}
				}
				// The listener runs before the redraw, but the selection and its string are
				// already updated for it to read.
				if (onDateSelected != null) {
					onDateSelected.onDateSelected();
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private String selectedDateStr;

	/**
	 * Null until a day is tapped after the latest setYearMonth.
	 */
	public String getDateStr() {
		return selectedDateStr;
	}

	private String getDateStr(DateItem item) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return (item == null) ? "" : sdf.format(item.getDate());
	}

	/**
	 * Returns the first selected item's date, or null when there is no adapter or nothing is
	 * selected.
	 */
	public Date getSelectedDate() {
		if (adapter != null) {
			for (DateItem lItem : adapter.getListItems()) {
				if (lItem.isSelected()) {
					return lItem.getDate();
				}
			}
		}
		return null;
	}

	public OnDateSelected getOnDateSelected() {
		return onDateSelected;
	}

	public void setOnDateSelected(OnDateSelected onDateSelected) {
		this.onDateSelected = onDateSelected;
	}

	public interface OnDateSelected {
		/**
		 * 日期選擇事件
		 */
		void onDateSelected();
	}
}
