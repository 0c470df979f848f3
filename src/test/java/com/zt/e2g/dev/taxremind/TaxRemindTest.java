/*
 * Tests the notice screen, whose pager holds five list pages with tab names that depend on the
 * signed-in user type. Helpers open the screen with the extra the home page uses, bring a page
 * into view and read its rows, and other tests share them. The tests cover each page's first row
 * and size, load-more and refresh on one page, and an empty first page. They also cover taps and
 * late replies during a refresh, a reply after the screen is closed, and the day marker on rows.
 */
package com.zt.e2g.dev.taxremind;

import static com.zt.e2g.dev.taxinformation.TaxInforTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.AddressBook.StickyListHeadersListView;
import com.zt.e2g.dev.bean.AllTitle;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

public class TaxRemindTest extends AppTestBase {

	/** Opens 通知公告 as HomePage does. */
	public static TaxRemind open() {
		Intent home = new Intent(RuntimeEnvironment.getApplication(), TaxRemind.class);
		return start(TaxRemind.class, home.putExtra("falge", "0000"));
	}

	/** Shows page i and waits for its list to have rows. */
	public static StickyListHeadersListView page(TaxRemind a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		pager.setCurrentItem(i);
		// The fragment is taken from the pager's adapter at position i. The wait lasts until the
		// fragment has a view and its list shows at least one data row.
		final android.support.v4.app.Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
		waitFor(() -> f.getView() != null && rows(list(f)) > 0);
		return list(f);
	}

	static StickyListHeadersListView list(android.support.v4.app.Fragment f) {
		return (StickyListHeadersListView) f.getView().findViewById(R.id.newremind_listview);
	}

	public static AllTitle row(StickyListHeadersListView list, int i) {
		// Positions are offset by two, so row 0 is the item at list position 2, the same position
		// the tap tests use for the first row.
		return (AllTitle) list.getItemAtPosition(i + 2);
	}

	private static String tab(TaxRemind a, int i) {
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.hsv_content);
		// Each tab in the horizontal content is a group whose first child holds the name, with
		// surrounding spaces trimmed.
		return ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0)).getText().toString().trim();
	}

	/** Runs the main looper for a while, so that fetches under way come back. */
	private static void settle() {
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Month headers shown above rows: only the first row of each month has one. */
	private static int headers(StickyListHeadersListView list) {
		int n = 0;
		for (int i = 0; i < rows(list); i++) {
			// Builds each data row's view at its list position (i + 2) and counts it only if a
			// header tag view exists and is visible.
			View h = list.getAdapter().getView(i + 2, null, list).findViewById(R.id.zt_hand_tag);
			if (h != null && h.getVisibility() == View.VISIBLE) n++;
		}
		return n;
	}

	@Test
	public void tabsFollowUserTypeAndEachPageListsItsItems() {
		signIn("swj01");
		assertEquals("任务管理", tab(open(), 3));
		signIn("qiye01");
		TaxRemind a = open();
		assertEquals("最新提醒", tab(a, 0));
		assertEquals("我的风险", tab(a, 4));
		String[] first = {"关于2026年4月征期延长的通知", "关于2026年4月征期延长的通知", "2026年第一批非正常户公告",
				"补充报送2025年度财务报表", "进项税额转出异常"};
		for (int i = 0; i < 5; i++) {
			StickyListHeadersListView list = page(a, i);
			assertEquals(first[i], row(list, 0).getTitle());
			// The expected sizes are ten rows on pages 0 and 1, three on page 4 and four on the
			// rest, so page 2 expects 4.
			assertEquals(i == 0 ? 10 : i == 1 ? 10 : i == 4 ? 3 : 4, rows(list));
		}
		// 我的风险 has one page: after a load-more, leaving the tab and coming back lists page 1 again
		StickyListHeadersListView risks = page(a, 4);
		// The last position is the footer. Because 我的风险 has a single page, the load-more only
		// raises the toast.
		risks.getAdapter().getView(risks.getCount() - 1, null, risks).performClick();
		waitFor(() -> "没有更多数据了".equals(toast()));
		page(a, 0);
		// Moving to page 0 and back makes page 4 list its first page again, starting with the same
		// first row.
		assertEquals("进项税额转出异常", row(page(a, 4), 0).getTitle());
	}

	@Test
	public void loadMoreAppendsPage2AndRefreshReloadsPage1() {
		signIn("qiye01");
		TaxRemind a = open();
		StickyListHeadersListView list = page(a, 1);
		// Page 1's ten rows carry two month headers.
		assertEquals(2, headers(list));
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		// The first click on the footer adds page 2, taking the rows from 10 to 12, and the new
		// last row still falls under one of the two headers.
		footer.performClick();
		waitFor(() -> rows(list) == 12);
		assertEquals("关于印花税申报方式变更的通知", row(list, 11).getTitle());
		assertEquals("2026-03-05", row(list, 11).getData());
		assertEquals(2, headers(list));

		// The second click on the same footer finds no page 3, so only the toast appears and the
		// count stays at 12.
		footer.performClick();
		waitFor(() -> "没有更多数据了".equals(toast()));
		assertEquals(12, rows(list));

		// A pull refresh replaces the twelve rows with page 1's ten.
		pull(list);
		waitFor(() -> rows(list) == 10);
		assertEquals("关于2026年4月征期延长的通知", row(list, 0).getTitle());
	}

	@Test
	public void emptyFirstPageOfLatestSaysNoData() {
		signIn("qiye01");
		server.list("remind", "items").clear();
		TaxRemind a = open();
		// An empty first page leaves the screen open, shows a toast and leaves page 0's list
		// without an adapter.
		waitFor(() -> "未查询到数据".equals(toast()));
		assertFalse(a.isFinishing());
		assertTrue(list(((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.pager)).getAdapter()).getItem(0))
				.getAdapter() == null);
	}

	@Test
	public void aRowTappedDuringARefreshOpensItAndALateLoadMoreIsDropped() {
		signIn("qiye01");
		TaxRemind a = open();
		for (int i = 0; i < 5; i++) {
			StickyListHeadersListView list = page(a, i);
			pull(list);
			// Position 2 is the first data row; tapping it right after starting a refresh must
			// still start a screen on every page.
			list.performItemClick(null, 2, 0);
			assertNotNull(started(a));
		}
		// 我的通知: a refresh started while page 2 is on its way shows page 1 alone
		StickyListHeadersListView list = page(a, 1);
		// Settling first lets page 1's own loads finish. A load-more and a refresh are then
		// started back to back, and after both replies only page 1's ten rows remain.
		settle();
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		pull(list);
		settle();
		assertEquals(10, rows(list));
		assertEquals("关于2026年4月征期延长的通知", row(list, 0).getTitle());
	}

	@Test
	public void aListArrivingAfterTheScreenClosedIsIgnored() {
		signIn("qiye01");
		Intent home = new Intent(RuntimeEnvironment.getApplication(), TaxRemind.class).putExtra("falge", "0000");
		ActivityController<TaxRemind> c = Robolectric.buildActivity(TaxRemind.class, home).setup();
		((ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(4);
		// The screen is destroyed right after page 4 is selected, and settle lets any reply still
		// on its way arrive. The test passes if handling that reply raises nothing.
		c.pause().stop().destroy();
		settle();
	}

	@Test
	public void theDayMarkerShowsForEachNewDate() {
		signIn("qiye01");
		// Changes the dates of stub items 3021 and 3023 so that the marker on the three risk rows
		// reads visible, hidden, visible.
		StubServer.find(server.list("remind", "items"), "id", "3021").put("date", "2026-04-05");
		StubServer.find(server.list("remind", "items"), "id", "3023").put("date", "2026-03-05");
		StickyListHeadersListView list = page(open(), 4);
		int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE};
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i + 2, null, list);
			assertEquals(shown[i], row.findViewById(R.id.taxremind_listview_item_rl).getVisibility());
		}
	}
}
