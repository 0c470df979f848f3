/*
 * Tests OpinionFragment, the list screen behind 投诉举报, 局长信箱 and 纳税人意见. open() sets the prefs and
 * intent extras that HomePage would, then waits for rows. list, rows, row, tap and more work on
 * the list's header and footer positions and are reused by other test classes. The tests cover
 * paging, the end-of-data toast, pull-to-refresh, the detail screen each tag opens, the send
 * buttons shown only to enterprises, and the toast for an empty list.
 */
package com.zt.e2g.dev.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.bean.AllTitle;
import com.zt.e2g.dev.service.ComplainInfor;
import com.zt.e2g.dev.service.LeaderemailInfor;
import com.zt.e2g.dev.service.OpinionInfor;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OpinionFragmentTest extends AppTestBase {

	/**
	 * Each entry holds a list action, a title and an extModuleId, indexed by tag - 3.
	 */
	private static final String[][] LISTS = {{"getInteComplainItemList", "投诉举报", "2004"},
			{"getInteLeadermailItemList", "局长信箱", "2007"}, {"getInteOpinionItemList", "纳税人意见", "2009"}};

	/** Opens 投诉举报 (tag 3) or 局长信箱 (4) as HomePage does, or 纳税人意见 (5), and waits for its rows. */
	public static OpinionFragment open(int tag) {
		// Tags 3, 4 and 5 map to entries 0, 1 and 2; any other tag falls outside the array.
		String[] l = LISTS[tag - 3];
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "extModuleId", l[2]);
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "DETIAL_TITLE", l[1]);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OpinionFragment.class);
		OpinionFragment a = start(OpinionFragment.class, i.putExtra("tag", tag).putExtra("action", l[0]).putExtra("mTitle", l[1]));
		waitFor(() -> rows(list(a)) > 0);
		return a;
	}

	public static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.left_detial_listview);
	}

	public static int rows(ListView l) {
		// Counts only data rows, leaving out the refresh header and the load-more footer.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Row i's text in a list with one refresh header. */
	public static String row(ListView l, int i) {
		// Position i + 1 skips the refresh header. When the item is not an AllTitle, the title is
		// read from the row's built view.
		Object item = l.getItemAtPosition(i + 1);
		return item instanceof AllTitle ? ((AllTitle) item).getTitle() : ((TextView) l.getAdapter().getView(i + 1, null, l)
				.findViewById(R.id.zt_child_list_text)).getText().toString();
	}

	/** Taps row i as its adapter takes the tap and returns the intent it started. */
	public static Intent tap(Activity a, int i) {
		ListView l = list(a);
		// The row view handles its own click, so the view is clicked rather than the list. Idling
		// the main looper runs the start that the click posts.
		l.getAdapter().getView(i + 1, null, l).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the load-more footer. */
	public static void more(ListView l) {
		// The footer is the list's last position.
		l.getAdapter().getView(l.getCount() - 1, null, l).performClick();
	}

	@Test
	public void complaintsPageRefreshAndOpenTheirDetail() {
		signIn("swj01");
		OpinionFragment a = open(3);
		ListView l = list(a);
		assertEquals(10, rows(l));
		assertEquals("某商户拒开发票", row(l, 0));
		// Row titles use the colour 0xFF333333.
		assertEquals(0xFF333333, ((TextView) l.getAdapter().getView(1, null, l).findViewById(R.id.zt_opinion_list_times))
				.getCurrentTextColor());
		// The send button is hidden for swj01, a tax-office user.
		assertEquals(View.GONE, a.findViewById(R.id.zt_detial_message).getVisibility());
		more(l);
		// The second page adds 2 rows to the first page's 10.
		waitFor(() -> rows(l) == 12);
		assertEquals("办税指引不清楚", row(l, 11));
		more(l);
		// A further load-more finds nothing, shows a toast and leaves 12 rows.
		waitFor(() -> "没有更多数据了".equals(toast()));
		assertEquals(12, rows(l));
		pull(l);
		// Refreshing reloads only the first page, so the count falls back to 10.
		waitFor(() -> rows(l) == 10);

		Intent next = tap(a, 1);
		assertEquals(ComplainInfor.class.getName(), next.getComponent().getClassName());
		assertEquals("6002", next.getStringExtra("mId"));
		assertEquals("getInteComplainData", next.getStringExtra("action"));
		next = tap(open(4), 0);
		assertEquals(LeaderemailInfor.class.getName(), next.getComponent().getClassName());
		assertEquals("6101", next.getStringExtra("mId"));
	}

	@Test
	public void opinionsOpenTheOpinionScreenAndEnterprisesGetTheSendButtons() {
		signIn("qiye01");
		OpinionFragment a = open(5);
		assertEquals(3, rows(list(a)));
		assertEquals(View.GONE, a.findViewById(R.id.zt_detial_message).getVisibility());
		Intent next = tap(a, 0);
		assertEquals(OpinionInfor.class.getName(), next.getComponent().getClassName());
		assertEquals("getInteOpinionData", next.getStringExtra("action"));
		// For enterprise user qiye01, tags 3 and 4 show a send button with its own label.
		assertEquals("我要投诉", text(open(3), R.id.zt_detial_message));
		assertEquals("我要写信", text(open(4), R.id.zt_detial_message));

		server.list("inte", "opinions").clear();
		// The list is emptied on the server, so opening it yields the no-data toast.
		start(OpinionFragment.class, new Intent().putExtra("tag", 5).putExtra("action", LISTS[2][0]));
		waitFor(() -> "未查询到数据".equals(toast()));
	}
}
