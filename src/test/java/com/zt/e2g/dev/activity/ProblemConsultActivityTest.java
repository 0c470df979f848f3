/*
 * Tests ProblemConsultActivity, the 问题咨询 list for tax-office users, on a sticky list where data
 * row i sits at position i + 2. open() sets the prefs and extras HomePage would. thread() taps a
 * row, checks its mId and starts the detail screen, and ProblemConsultDetialTest reuses it. The
 * tests check month headers, load-more adding page 2, and load-more after an empty first page.
 */
package com.zt.e2g.dev.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.AddressBook.StickyListHeadersListView;
import com.zt.e2g.dev.bean.AllTitle;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProblemConsultActivityTest extends AppTestBase {

	/** Opens 问题咨询 as HomePage does for tax-office users and waits for its rows. */
	static ProblemConsultActivity open() {
		// The detail screen later reads its action and title from these prefs.
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "hudong_action", "getInteQuestionData");
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "DETIAL_TITLE", "问题咨询");
		ProblemConsultActivity a = start(ProblemConsultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ProblemConsultActivity.class).putExtra("mTitle", "问题咨询").putExtra("action", "getInteQuestionItemList"));
		waitFor(() -> rows(a) > 0);
		return a;
	}

	static StickyListHeadersListView list(ProblemConsultActivity a) {
		return (StickyListHeadersListView) a.findViewById(R.id.problemconsult_listview);
	}

	static int rows(ProblemConsultActivity a) {
		// The sticky list's header and footer are left out, as in OpinionFragmentTest.
		return OpinionFragmentTest.rows(list(a));
	}

	/** Row i, which the sticky list holds at position i + 2. */
	static AllTitle row(ProblemConsultActivity a, int i) {
		return (AllTitle) list(a).getItemAtPosition(i + 2);
	}

	/** Month headers shown above rows. */
	private static int headers(ProblemConsultActivity a) {
		int n = 0;
		for (int i = 0; i < rows(a); i++) {
			// A fresh view is built for each row, and a header counts only if its tag view exists
			// and is visible.
			View h = list(a).getAdapter().getView(i + 2, null, list(a)).findViewById(R.id.zt_hand_tag);
			if (h != null && h.getVisibility() == View.VISIBLE) n++;
		}
		return n;
	}

	/** Taps row i and opens the thread it starts, once shown. */
	static ProblemConsultDetial thread(ProblemConsultActivity a, int i) {
		list(a).performItemClick(null, i + 2, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(row(a, i).getId(), next.getStringExtra("mId"));
		ProblemConsultDetial d = start(ProblemConsultDetial.class, next);
		// The detail has loaded once its title text is no longer empty.
		waitFor(() -> !text(d, R.id.zt_content_title).isEmpty());
		return d;
	}

	@Test
	public void monthsGroupTheRowsAndLoadMoreAddsPage2() {
		signIn("swj01");
		ProblemConsultActivity a = open();
		assertEquals(View.GONE, a.findViewById(R.id.zt_detial_message).getVisibility());
		assertEquals(10, rows(a));
		// The first 10 rows span 3 months.
		assertEquals(3, headers(a));
		list(a).getAdapter().getView(list(a).getCount() - 1, null, list(a)).performClick();
		waitFor(() -> rows(a) == 12);
		// The 2 rows of page 2 start a fourth month.
		assertEquals(4, headers(a));
		assertEquals("残保金申报基数怎么确定？", row(a, 11).getTitle());
		assertEquals("6312", thread(a, 11).getIntent().getStringExtra("mId"));
	}

	/** An empty first page, then a load-more that brings rows: they show (it threw, having no adapter). */
	@Test
	public void loadMoreAfterAnEmptyFirstPageShowsItsRows() {
		signIn("swj01");
		// The seeded questions are copied before clearing so they can be put back after the empty
		// first load.
		List<Map<String, Object>> seeded = new ArrayList<>(server.list("inte", "questions"));
		server.list("inte", "questions").clear();
		ProblemConsultActivity a = start(ProblemConsultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ProblemConsultActivity.class).putExtra("action", "getInteQuestionItemList"));
		waitFor(() -> "未查询到数据".equals(toast()));
		server.list("inte", "questions").addAll(seeded);
		// The list's scroll listener is fired with an idle state to start load-more, because the
		// empty first page shows no rows to scroll through.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list(a), "mOnScrollListener");
		scroll.onScrollStateChanged(list(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Load-more fetches page 2 of the restored data, which has 2 rows; the second is the
		// list's twelfth overall.
		waitFor(() -> rows(a) == 2);
		assertEquals("残保金申报基数怎么确定？", row(a, 1).getTitle());
	}
}
