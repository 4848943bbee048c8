/*
 * Formats the current time with a caller-supplied pattern and compares two dates by calendar day,
 * with pattern constants for common layouts.
 */
package com.syrotix.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * 格式1_1
	 */
	public static final String FORMAT1_1 = "yyyy-MM-dd";

	/**
	 * 格式1_2
	 */
	public static final String FORMAT1_2 = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 格式1_3:中文，年月日
	 */
	public static final String FORMAT1_3 = "yyyy年M月d日";

	/**
	 * 时间格式1_1:时分秒
	 */
	public static final String TIME_FORMAT1_1 = "HH:mm:ss";

	/**
	 * 获取当前时间
	 * 
	 * @param formate
	 * @return
	 */
	public static String getNow(String formate) {
		// A new formatter is built on each call; an invalid pattern throws
		// IllegalArgumentException to the caller.
		SimpleDateFormat format = new SimpleDateFormat(formate);
		Date date = new Date();
		return format.format(date);
	}

	/**
	 * 判断两个时间是否在同一天
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean sameDay(Date date1, Date date2) {
		// Both calendars use the default time zone, so 23:30 and 00:10 on the next day give false
		// even though they are forty minutes apart.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);

		boolean sameYear = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);// 是否同一年
		boolean sameMonth = c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);// 是否同一月
		boolean sameDayOfMonth = c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);// 是否同一天

		if (!sameYear || !sameMonth || !sameDayOfMonth)
			return false;
		return true;
	}
}
