/*
 * Names the stem-branch year and zodiac animal for the wrapped Calendar's date. It converts the
 * date with LunarCalendar, so a date before lunar new year gets the previous year's name. The hour
 * argument is ignored.
 */
package com.zt.e2g.dev.calendar;

import java.util.Calendar;

/**
 * 描述：干支纪年（按农历年，春节换年）
 */
public class BaZi
{

	private Calendar cal;

	public BaZi(Calendar cal)
	{
		this.cal = cal;
	}

	/**
	 * 年的干支和生肖，如"甲辰年【龙】"
	 * 
	 * @param hour 时辰（0-23），纪年与之无关
	 * @return
	 */
	public String getYearGanZhi(int hour)
	{
		LunarCalendar lunar = new LunarCalendar();
		lunar.getLunarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), true);
		return lunar.cyclical(lunar.getYear()) + "年【" + lunar.animalsYear(lunar.getYear()) + "】";
	}
}
