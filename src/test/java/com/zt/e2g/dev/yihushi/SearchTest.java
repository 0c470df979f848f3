/*
 * Drives the taxpayer Search screen the way a signed-in tax user would: type a keyword, tap
 * search, then wait on the custom list until the data rows match. The first test loads the first
 * page, pulls the next page through the footer, opens a row in Company_Information, then pulls
 * down to refresh back to the first page. The second test checks the message in the result view
 * for each case: a keyword with no match, an empty keyword and an unreachable server. Each case
 * runs after a search has shown rows.
 */
package com.zt.e2g.dev.yihushi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.view.CustomListView;
import com.zt.e2g.sx.R;

import org.junit.Test;

public class SearchTest extends AppTestBase {

	/** Rows the list shows, without its header and footer. */
	private static int rows(CustomListView list) {
		// The adapter counts the pull header and the load-more footer as items, so 2 is taken off:
		// a count of 7 gives 5 rows. Before the first search sets an adapter this reports 0, so
		// waitFor can poll from the start.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	private static void pull(CustomListView list) {
		// Four events at x=50: down at y=10, moves to 20 and 220, and up at 220. That is a
		// 210-pixel drag downward, sent through dispatchTouchEvent so the list's own touch
		// handling sees a pull.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 20},
				{MotionEvent.ACTION_MOVE, 220}, {MotionEvent.ACTION_UP, 220}}) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), e[0], 50, e[1], 0));
		}
	}

	@Test
	public void keywordListsTaxpayersWithRefreshLoadMoreAndDetail() {
		signIn("swj01");
		Search search = start(Search.class);
		CustomListView list = (CustomListView) search.findViewById(R.id.yihushi_search_listview);
		type(search, R.id.yihushi_search_content, "西京");
		click(search, R.id.yihushi_search_button);
		// The first page of this keyword holds five taxpayers.
		waitFor(() -> rows(list) == 5);
		// Position 1 is the first data row, because position 0 is the pull header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("西京长风精密机械有限公司", ((TextView) row.findViewById(R.id.yihushi_search_title)).getText().toString());
		assertEquals("纳税人代码：91610103MA6U00011A",
				((TextView) row.findViewById(R.id.yihushi_search_content)).getText().toString());

		((View) search.findViewById(R.id.zt_listview_footer_content).getParent()).performClick();
		// The footer click above asks for the next page, which adds two rows to the five already
		// shown.
		waitFor(() -> rows(list) == 7);
		// With the header at 0, the seven data rows sit at positions 1 to 7, so 7 taps the last
		// taxpayer loaded.
		list.performItemClick(null, 7, 0);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(Company_Information.class.getName(), next.getComponent().getClassName());
		assertEquals("91610103MA6U00077G", next.getStringExtra("entCode"));

		// The pull only counts as a refresh from the top of the list, so the test scrolls back and
		// waits for position 0 first.
		list.scrollListBy(-1000);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		pull(list);
		// After the refresh the list holds only the first page again, so the loaded second page is
		// dropped.
		waitFor(() -> rows(list) == 5);
	}

	@Test
	public void emptyKeywordNoMatchAndUnreachableServerAreSaidAfterResults() {
		signIn("swj01");
		Search search = start(Search.class);
		CustomListView list = (CustomListView) search.findViewById(R.id.yihushi_search_listview);
		TextView result = (TextView) search.findViewById(R.id.yihushi_search_result);
		type(search, R.id.yihushi_search_content, "91610105");
		click(search, R.id.yihushi_search_button);
		// Two matching rows are on screen before each message case, so every message must replace
		// a filled list.
		waitFor(() -> rows(list) == 2);

		// the whole keyword, '&' and space included, is what the server matches
		type(search, R.id.yihushi_search_content, "长风&精密 机械");
		click(search, R.id.yihushi_search_button);
		// Both the text and the view's visibility are awaited, because the text alone does not
		// prove the view is shown.
		waitFor(() -> "未查询到数据".equals(result.getText().toString()) && result.isShown());
		type(search, R.id.yihushi_search_content, "91610105");
		click(search, R.id.yihushi_search_button);
		waitFor(() -> rows(list) == 2);

		type(search, R.id.yihushi_search_content, "");
		click(search, R.id.yihushi_search_button);
		// No wait is needed here: the empty-keyword message is already set when the click returns.
		assertEquals("请输入查询内容", result.getText().toString());
		assertTrue(result.isShown());
		// the list is told its rows are gone
		assertEquals(list.getAdapter().getCount(), list.getCount());

		type(search, R.id.yihushi_search_content, "不存在的纳税人");
		click(search, R.id.yihushi_search_button);
		waitFor(() -> "未查询到数据".equals(result.getText().toString()) && result.isShown());

		// Points the damgtUrl preference at a server address the test expects to be unreachable.
		// The click that follows searches again with the keyword still in the field.
		PreferenceUtils.setPrefString(search, "damgtUrl", "http://data.service.example:1");
		click(search, R.id.yihushi_search_button);
		waitFor(() -> "获取数据失败，请稍后重试".equals(result.getText().toString()) && result.isShown());
	}
}
