/*
 * Tests the calendar screen CalendarFragment on the real current month, so every expected value is
 * worked out from today rather than fixed. grid returns the month GridView, the ViewFlipper's
 * first child. cell finds a day's TextView through the adapter's start position, the grid index of
 * the 1st. The tests check the header's year, month and lunar text, the colours of today, filing
 * days and event days, and month navigation. They also follow the round trip through
 * AddEventActivity that stores a to-do on the stub server and shows it in the event list.
 */
package com.zt.e2g.dev.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zt.AppTestBase;
import com.zt.e2g.dev.activity.AddEventActivity;
import com.zt.e2g.dev.adapter.CalendarAdapter;
import com.zt.e2g.dev.calendar.LunarCalendar;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Map;

public class CalendarFragmentTest extends AppTestBase {

	private final Calendar today = Calendar.getInstance();
	/**
	 * Calendar.MONTH is 0-based, so one is added to get the month number the screen shows.
	 */
	private final int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH) + 1, day = today.get(Calendar.DAY_OF_MONTH);

	@Test
	public void opensOnTheCurrentMonthWithLunarTextDeclareDaysAndEvents() {
		signIn("qiye01");
		CalendarFragment c = start(CalendarFragment.class);
		ListView events = c.findViewById(R.id.zt_add_history_listview);
		assertEquals(View.VISIBLE, grid(c).getVisibility());
		// the filing period (the 1st up to the deadline) is red on the very first open
		int declareDay = day == 1 ? 2 : 1;
		waitFor(() -> events.getAdapter() != null && cell(c, declareDay).getCurrentTextColor() == Color.RED);
		assertEquals(String.valueOf(year), text(c, R.id.zt_year));
		assertEquals(month + "月", text(c, R.id.zt_moth));
		assertTrue(text(c, R.id.zt_first).matches("农历闰?[正二三四五六七八九十冬腊]+月[初十廿三][一二三四五六七八九十]"));
		assertTrue(text(c, R.id.zt_second).matches("[甲乙丙丁戊己庚辛壬癸][子丑寅卯辰巳午未申酉戌亥]年【.】"));
		// Today's cell has white text.
		assertEquals(Color.WHITE, cell(c, day).getCurrentTextColor());
		// A cell holds the Gregorian day and its lunar text on two lines; the lunar part must
		// match LunarCalendar's output for that date.
		assertEquals("1\n" + new LunarCalendar().getLunarDate(year, month, 1, false), cell(c, 1).getText().toString());
		// Day 28 serves as an ordinary day outside the filing period, and 27 is used when today is
		// the 28th.
		assertEquals(0xFF333333, cell(c, day == 28 ? 27 : 28).getCurrentTextColor());
		// Each listed event's date must start with 【, the year and the zero-padded month, so the
		// list holds only the shown month's events.
		String thisMonth = String.format("【%d-%02d-", year, month);
		assertTrue(events.getAdapter().getCount() > 0);
		for (int i = 0; i < events.getAdapter().getCount(); i++) {
			assertTrue(((Map<?, ?>) events.getAdapter().getItem(i)).get("date").toString().startsWith(thisMonth));
		}

		// the arrows go month by month, across the year's end both ways
		for (int m = 0; m < month; m++) click(c, R.id.zt_left);
		assertEquals(String.valueOf(year - 1), text(c, R.id.zt_year));
		assertEquals("12月", text(c, R.id.zt_moth));
		click(c, R.id.zt_right);
		assertEquals(String.valueOf(year), text(c, R.id.zt_year));
		assertEquals("1月", text(c, R.id.zt_moth));
		// opened again, it shows the current month, not the one last seen
		c.finish();
		assertEquals(month + "月", text(start(CalendarFragment.class), R.id.zt_moth));
	}

	@Test
	public void aDayTapOpensTheToDoFormAndTheCalendarShowsTheEntry() {
		signIn("qiye01");
		CalendarFragment c = start(CalendarFragment.class);
		ListView events = c.findViewById(R.id.zt_add_history_listview);
		waitFor(() -> events.getAdapter() != null);
		// Day 10 is tapped, or 11 when today is the 10th, so the tap never hits today's cell.
		int tapped = day == 10 ? 11 : 10;
		CalendarAdapter adapter = (CalendarAdapter) grid(c).getAdapter();
		// The grid position is the start position plus the day minus one. With the 1st in slot 3,
		// day 10 is slot 12.
		grid(c).performItemClick(null, adapter.getStartPositon() + tapped - 1, 0);
		// The form is started for a result, which the test later hands back by hand.
		Intent form = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(AddEventActivity.class.getName(), form.getComponent().getClassName());

		AddEventActivity add = start(AddEventActivity.class, form);
		// The form shows the date without zero padding, while the server stores it padded as
		// year-month-day.
		assertEquals(year + "年" + month + "月" + tapped + "日", text(add, R.id.zt_evtnt_date));
		click(add, R.id.zt_add_new_evevt);
		assertEquals("待办内容不能为空！", toast());
		type(add, R.id.zt_event_content, "缴纳印花税");
		click(add, R.id.zt_add_new_evevt);
		waitFor(add::isFinishing);
		assertEquals("添加成功！", toast());
		assertEquals(1, server.list("serv", "events").stream().filter(e -> "缴纳印花税".equals(e.get("name"))
				&& String.format("%d-%02d-%02d", year, month, tapped).equals(e.get("date")) && "1001".equals(e.get("userId"))).count());

		// Handing the form's result code back makes the calendar reload its events, which the next
		// wait depends on.
		shadowOf(c).receiveResult(form, shadowOf(add).getResultCode(), null);
		waitFor(() -> {
			for (int i = 0; i < events.getAdapter().getCount(); i++) {
				if ("缴纳印花税".equals(((Map<?, ?>) events.getAdapter().getItem(i)).get("name"))) return true;
			}
			return false;
		});
		// an event's day is marked: grey on the event background, in place of the filing period's red
		waitFor(() -> cell(c, tapped).getCurrentTextColor() == Color.GRAY);
	}

	@Test
	public void aToDoIsStoredWithAllItsText() {
		signIn("qiye01");
		// Started without an intent, the form reads its date from the event_date preference, in
		// the same form as the date shown above.
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "event_date", year + "年" + month + "月9日");
		AddEventActivity add = start(AddEventActivity.class);
		// The & and + must reach the server unchanged, along with the space.
		type(add, R.id.zt_event_content, "印花税&附加税 1+1");
		click(add, R.id.zt_add_new_evevt);
		waitFor(add::isFinishing);
		assertEquals(1, server.list("serv", "events").stream().filter(e -> "印花税&附加税 1+1".equals(e.get("name"))
				&& String.format("%d-%02d-09", year, month).equals(e.get("date"))).count());
	}

	private static GridView grid(Activity c) {
		return (GridView) ((ViewFlipper) c.findViewById(R.id.flipper)).getChildAt(0);
	}

	/** The grid cell of a day of the shown month. */
	private static TextView cell(Activity c, int day) {
		CalendarAdapter adapter = (CalendarAdapter) grid(c).getAdapter();
		return adapter.getView(adapter.getStartPositon() + day - 1, null, grid(c)).findViewById(R.id.tvtext);
	}
}
