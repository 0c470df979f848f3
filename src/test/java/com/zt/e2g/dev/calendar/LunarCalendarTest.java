/*
 * Pins the calendar arithmetic behind the month grid. It covers LunarCalendar's conversion from
 * Gregorian dates, including the year change at lunar new year and leap months, BaZi's year text,
 * and SpecialCalendar's month lengths and first weekdays. LunarCalendar keeps the year, month and
 * leap month of its last conversion, so each getYear, getLunarMonth or leapMonth check reads back
 * the call just before it.
 */
package com.zt.e2g.dev.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

/** The calendar rules the month grid and its header rest on. */
@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

	@Test
	public void lunarNewYearChangesMonthNameYearAndGanZhi() {
		LunarCalendar lc = new LunarCalendar();
		// getLunarDate takes a 1-based month, where 2 is February. GregorianCalendar below is
		// 0-based, so both describe 2024-02-09, the last day of the lunar year.
		assertEquals("三十", lc.getLunarDate(2024, 2, 9, false));
		assertEquals(2023, lc.getYear());
		assertEquals("十二月", lc.getLunarMonth());
		assertEquals("癸卯年【兔】", new BaZi(new GregorianCalendar(2024, 1, 9)).getYearGanZhi(7));

		// On the first day of a lunar month the month name is returned unless the last argument is
		// true, which asks for the day text instead. getLunarMonth names the same month
		// differently from this call.
		assertEquals("正月", lc.getLunarDate(2024, 2, 10, false));
		assertEquals("初一", lc.getLunarDate(2024, 2, 10, true));
		assertEquals(2024, lc.getYear());
		assertEquals("一月", lc.getLunarMonth());
		assertEquals(0, lc.leapMonth);
		assertEquals("甲辰年【龙】", new BaZi(new GregorianCalendar(2024, 1, 10)).getYearGanZhi(7));
	}

	@Test
	public void leapMonthIsNamedAndKnownForItsYear() {
		LunarCalendar lc = new LunarCalendar();
		// 2023-03-22 is the first day of 2023's leap second month, so the leap month's name is
		// returned.
		assertEquals("闰二月", lc.getLunarDate(2023, 3, 22, false));
		assertEquals("闰二月", lc.getLunarMonth());
		assertEquals(2, lc.leapMonth);
		assertEquals("初二", lc.getLunarDate(2023, 4, 21, false));
		assertEquals("三月", lc.getLunarMonth());
		// 2025's leap month is the sixth; leapMonth is 0 in a year without one, as 2024 above
		// shows.
		lc.getLunarDate(2025, 7, 25, false);
		assertEquals(6, lc.leapMonth);
		assertEquals("闰六月", lc.getLunarMonth());
	}

	@Test
	public void monthZeroAndThirteenAndDayOverflowRollOver() {
		LunarCalendar lc = new LunarCalendar();
		// 2023-12-31, 2025-01-01 and 2023-03-03 as CalendarAdapter and CalendarFragment pass them
		assertEquals("十九", lc.getLunarDate(2024, 0, 31, false));
		assertEquals("十一月", lc.getLunarMonth());
		assertEquals("初二", lc.getLunarDate(2024, 13, 1, false));
		assertEquals("十二月", lc.getLunarMonth());
		assertEquals(2024, lc.getYear());
		// February 2023 has 28 days, so day 31 lands on March 3.
		assertEquals("十二", lc.getLunarDate(2023, 2, 31, true));
	}

	@Test
	public void februaryDaysAndFirstWeekday() {
		SpecialCalendar sc = new SpecialCalendar();
		// isLeapYear supplies the leap flag. 1900 is a century year not divisible by 400, so it is
		// not leap, while 2000 is.
		assertEquals(29, sc.getDaysOfMonth(sc.isLeapYear(2024), 2));
		assertEquals(28, sc.getDaysOfMonth(sc.isLeapYear(2023), 2));
		assertEquals(28, sc.getDaysOfMonth(sc.isLeapYear(1900), 2));
		assertEquals(29, sc.getDaysOfMonth(sc.isLeapYear(2000), 2));
		// Month 0 gives 31 days and month 11 gives 30, matching December and November.
		assertEquals(31, sc.getDaysOfMonth(false, 0));
		assertEquals(30, sc.getDaysOfMonth(false, 11));
		// 2024-03-01 was a Friday, 2024-09-01 a Sunday
		assertEquals(5, sc.getWeekdayOfMonth(2024, 3));
		assertEquals(0, sc.getWeekdayOfMonth(2024, 9));
	}
}
