/*
 * Gregorian helpers for a month view: a leap-year test, days per month, and the weekday of a
 * month's first day.
 */
package com.zt.e2g.dev.calendar;

import java.util.Calendar;

/**
 * 描述：公历月份的天数、闰年和每月一日是星期几
 */
public class SpecialCalendar
{

	/** 公历闰年 **/
	public boolean isLeapYear(int year)
	{
		return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
	}

	/** 一个月的天数；month 为 0 时是十二月 **/
	public int getDaysOfMonth(boolean isLeapyear, int month)
	{
		switch (month)
		{
			case 2:
				return isLeapyear ? 29 : 28;
			case 4:
			case 6:
			case 9:
			case 11:
				return 30;
			default:
				return 31;
		}
	}

	/** 该月一日是星期几：0 为星期日……6 为星期六 **/
	public int getWeekdayOfMonth(int year, int month)
	{
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// Calendar months are 0-based, hence month - 1. DAY_OF_WEEK runs from 1 (Sunday) to 7, so
		// subtracting 1 gives 0-6.
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
