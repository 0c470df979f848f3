/*
 * Converts a Gregorian date to its Chinese lunar date through ICU's ChineseCalendar, and names
 * lunar days, months, zodiac animals and stem-branch years. getLunarDate must run before getYear,
 * getLunarMonth or leapMonth are read, because it stores the converted year, month and leap flag
 * in the instance. The year's leap month is searched again only when the lunar year differs from
 * the previous call's.
 */
package com.zt.e2g.dev.calendar;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 描述：农历。公历日期换算为农历（由 android.icu.util.ChineseCalendar 计算），给出农历月名、日名、生肖和干支。
 * getLunarDate 之后，getYear、leapMonth、getLunarMonth 是刚换算的那一天的农历年、该年闰月和农历月
 */
public class LunarCalendar
{

	private static final String[] CHINESE_NUMBER =
	{ "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二" };
	private static final String[] MONTH_NAME =
	{ "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] CHINESE_TEN =
	{ "初", "十", "廿", "三" };
	private static final String[] GAN =
	{ "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI =
	{ "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] ANIMALS =
	{ "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };

	/** ICU 的农历扩展年从公元前 2637 年起算 **/
	private static final int EXTENDED_YEAR_OFFSET = 2637;

	/** 刚换算的那一天所在农历年的闰月，无闰月为 0 **/
	public int leapMonth = 0;
	/**
	 * ICU extended year minus 2637; for example, 4661 gives 2024.
	 */
	private int year;
	private int month = 1;
	private boolean leap;
	/** leapMonth 所属的农历年（ICU 扩展年） **/
	private int extendedYear;

	/**
	 * 公历转农历
	 * 
	 * @param year_log 年
	 * @param month_log 月，可为 0（上一年十二月）或 13（下一年一月）
	 * @param day_log 日，超过月底时顺延到下个月
	 * @param isday true：只要农历日名（初一……三十）；false：日历格子的文字，初一显示月名
	 * @return
	 */
	public String getLunarDate(int year_log, int month_log, int day_log, boolean isday)
	{
		// Noon keeps the instant well inside the day. The lenient GregorianCalendar rolls month 0,
		// month 13 or an overflowing day into the adjacent month.
		Calendar solar = new GregorianCalendar(year_log, month_log - 1, day_log, 12, 0);
		ChineseCalendar lunar = new ChineseCalendar(solar.getTime());
		year = lunar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
		// ICU months are 0-based, so the first lunar month becomes 1.
		month = lunar.get(ChineseCalendar.MONTH) + 1;
		leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		// extendedYear starts at 0, so the first call computes leapMonth; later calls repeat it
		// only when the lunar year changes.
		if (lunar.get(ChineseCalendar.EXTENDED_YEAR) != extendedYear)
		{
			extendedYear = lunar.get(ChineseCalendar.EXTENDED_YEAR);
			leapMonth = leapMonthOf(extendedYear);
		}
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		if (day == 1 && !isday)
		{
			return (leap ? "闰" : "") + getMoth(month);
		}
		// getData takes a 0-based day, so lunar day 1 is passed as 0.
		return getData(day - 1);
	}

	/**
	 * 农历年的闰月：把该年每个月当作闰月去定位，只有真有闰月的那个月定位后仍是闰月
	 */
	private static int leapMonthOf(int extendedYear)
	{
		ChineseCalendar c = new ChineseCalendar();
		for (int m = 0; m < 12; m++)
		{
			// clear resets every field, so values from the previous month's attempt cannot leak
			// into this one.
			c.clear();
			c.set(ChineseCalendar.EXTENDED_YEAR, extendedYear);
			c.set(ChineseCalendar.MONTH, m);
			c.set(ChineseCalendar.IS_LEAP_MONTH, 1);
			c.set(ChineseCalendar.DAY_OF_MONTH, 1);
			// For example, a leap month after the sixth month resolves to MONTH 5 and returns 6.
			if (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1 && c.get(ChineseCalendar.MONTH) == m)
			{
				return m + 1;
			}
		}
		return 0;
	}

	/** 农历年 **/
	public int getYear()
	{
		return year;
	}

	/** 农历月："一月"……"十二月"，闰月为"闰X月" **/
	public String getLunarMonth()
	{
		return (leap ? "闰" : "") + CHINESE_NUMBER[month - 1] + "月";
	}

	/** 生肖 **/
	public String animalsYear(int year)
	{
		return ANIMALS[Math.floorMod(year - 4, 12)];
	}

	/** 干支纪年，如 2024 为"甲辰" **/
	public String cyclical(int year)
	{
		// Both cycles count from year 4. For 2025, 2021 mod 10 = 1 gives 乙 and 2021 mod 12 = 5
		// gives 巳.
		return GAN[Math.floorMod(year - 4, 10)] + ZHI[Math.floorMod(year - 4, 12)];
	}

	/** 农历月名：1 为"正月"，11 为"冬月"，12 为"腊月" **/
	public static String getMoth(int month)
	{
		return MONTH_NAME[month - 1] + "月";
	}

	/** 农历日名：0 为"初一"，29 为"三十" **/
	public static String getData(int day)
	{
		// n is the 1-based day. Multiples of ten use the tens word: 10 gives 初十, 20 gives 二十.
		// Other days join a prefix and a unit, so 15 gives 十五 and 21 gives 廿一.
		int n = day + 1;
		if (n % 10 == 0)
		{
			return n == 10 ? "初十" : CHINESE_NUMBER[n / 10 - 1] + "十";
		}
		return CHINESE_TEN[n / 10] + CHINESE_NUMBER[n % 10 - 1];
	}
}
