/*
 * Immutable year, month and day set in the constructor; the month is read through getMoth.
 */
package com.zt.e2g.dev.bean;

/**
 * 描述：日历上的一天（申报期）
 */
public class AddEvent {

	private int year;
	private int month;
	private int day;

	public AddEvent(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMoth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
