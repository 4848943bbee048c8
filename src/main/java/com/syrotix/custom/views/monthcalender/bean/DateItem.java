/*
 * Wraps one calendar day for the month calendar view. It takes a private copy of a Calendar and
 * caches its year, 1-based month, day and Date, with a selection flag that starts true only when
 * the date is today.
 */
package com.syrotix.custom.views.monthcalender.bean;

import com.syrotix.utils.DateUtil;
import com.syrotix.utils.StrUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateItem implements Serializable {

	private static final long serialVersionUID = 1014923628948393702L;

	/** 源Calendar */
	private Calendar cal;

	/** 年 */
	private int year;

	/** 月 */
	private int month;

	/** 日 */
	private int day;

	/** 日期 */
	private Date date;

	/** 此日期是否被选中 */
	private boolean isSelected;

	public DateItem(Calendar cal) {
		// Clones the Calendar so that later changes to the caller's instance, such as stepping it
		// through a month, leave this item unchanged.
		this.cal = (Calendar) cal.clone();
		this.year = this.cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January is stored as 1.
		this.month = this.cal.get(Calendar.MONTH) + 1;
		this.day = this.cal.get(Calendar.DAY_OF_MONTH);
		this.date = this.cal.getTime();
		
		setSelected(DateUtil.sameDay(date, new Date()));
	}
	
	public Date getDate(){
		return this.date;
	}
	
	/**
	 * Formats the cached Date as a two-digit day, so the 5th gives "05".
	 */
	public String getDateStr(){
		DateFormat format = new SimpleDateFormat("dd");
		return format.format(this.date);
	}

	/**
	 * 此日期是否被选中
	 * @return
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * 设置此日期被选中
	 * @param isSelected
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getYear() {
		return year;
	}

	/**
	 * These setters change only the int fields; date, cal and toString keep the values taken in
	 * the constructor.
	 */
	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	@Override
	public String toString() {
		String string = null;
		if (cal == null) {
			string = super.toString();
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss SSS");
			string = sdf.format(cal.getTime()) + StrUtil.getChineseWeek(cal);
		}
		return string;
	}
}
