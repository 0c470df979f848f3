/*
 * Tests SearchActivity in its two modes, which the tag and action extras select. The question mode
 * shows results through QAAdapter that open ProblemsActivity; the business mode shows results
 * through BusinessAdapter that open BusinessDetialActivity. The question mode saves each searched
 * keyword to the search_history preferences and offers that history on a later open. The business
 * mode lists businesses as soon as it opens. The helpers build the intent as the callers do and
 * tap a row through the adapter's own view.
 */
package com.zt.e2g.dev.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.adapter.BusinessAdapter;
import com.zt.e2g.dev.adapter.QAAdapter;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchActivityTest extends AppTestBase {

	/** Opens the search as 问题库's search icon opens it. */
	private static SearchActivity questions() {
		// No content extra is passed, so the screen opens without searching and shows only the
		// saved history.
		return start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("tag", "poublems").putExtra("action", "getInteQuestionlibItemList"));
	}

	private static ListView list(SearchActivity a) {
		return (ListView) a.findViewById(R.id.list_view);
	}

	/** Taps result row i and returns the intent it started. */
	private static Intent tap(SearchActivity a, int i) {
		// Clicking the view returned by getView runs the click listener set on the row itself.
		// Idling the main looper runs posted work so that the started intent is recorded.
		list(a).getAdapter().getView(i, null, list(a)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void questionsAreSearchedAndTheHistoryIsKeptAndOffered() {
		signIn("qiye01");
		SearchActivity a = questions();
		// There is no content extra and no history yet, so the list starts empty.
		assertEquals(0, list(a).getCount());
		click(a, R.id.zt_all_search_commite);
		assertEquals("内容不能为空！", toast());
		type(a, R.id.zt_all_search_text, "发票");
		click(a, R.id.zt_all_search_commite);
		// The list's adapter is replaced when results arrive, so its type is the sign that the
		// search has finished.
		waitFor(() -> list(a).getAdapter() instanceof QAAdapter);
		assertEquals(4, list(a).getCount());
		Intent next = tap(a, 1);
		assertEquals(ProblemsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6502", next.getStringExtra("mId"));
		type(a, R.id.zt_all_search_text, "没有这个词");
		click(a, R.id.zt_all_search_commite);
		// A search with no hits is reported by this toast.
		waitFor(() -> "无搜索结果...".equals(toast()));

		// The second screen lists the two keywords the searches above saved, so history outlives
		// the screen that saved it.
		SearchActivity b = questions();
		assertEquals(2, list(b).getCount());
		// Typing filters the history to matching entries; only one of the two saved keywords
		// contains this character.
		type(b, R.id.zt_all_search_text, "发");
		assertEquals(1, list(b).getCount());
		// A history row's add button copies its keyword into the search box.
		list(b).getAdapter().getView(0, null, list(b)).findViewById(R.id.inte_search_auto_add).performClick();
		assertEquals("发票", text(b, R.id.zt_all_search_text));
		// Tapping the history row itself runs the search.
		list(b).performItemClick(null, 0, 0);
		waitFor(() -> list(b).getAdapter() instanceof QAAdapter);
		// History is one string with a comma after each keyword. Searching an existing keyword
		// again leaves a single copy of it.
		assertEquals("发票,没有这个词,", b.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("search_history", ""));
	}

	/** A keyword with a + finds what holds it, in both modes (the + was sent raw and read as a space). */
	@Test
	public void aKeywordWithAPlusIsSearchedAsTyped() {
		signIn("qiye01");
		// Putting a + into the first library question on the stub server means only a correctly
		// escaped + can match it; one result proves it arrived as a plus.
		server.list("inte", "lib").get(0).put("question", "增值税+附加税如何申报？");
		SearchActivity a = questions();
		type(a, R.id.zt_all_search_text, "增值税+附加税");
		click(a, R.id.zt_all_search_commite);
		waitFor(() -> list(a).getAdapter() instanceof QAAdapter);
		assertEquals(1, list(a).getCount());

		// The same check in business mode, this time against a business name.
		server.list("inte", "ents").get(0).put("name", "西安1+1商贸有限公司");
		SearchActivity b = start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("tag", "business").putExtra("action", "getEntItemList").putExtra("content", ""));
		// Business mode lists three businesses on open, before any keyword is typed.
		waitFor(() -> list(b).getCount() == 3);
		type(b, R.id.zt_all_search_text, "1+1");
		click(b, R.id.zt_all_search_commite);
		waitFor(() -> list(b).getCount() == 1);
	}

	@Test
	public void businessModeListsBusinessesOnOpenAndOneOpensItsDetail() {
		signIn("qiye01");
		SearchActivity a = start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("tag", "business").putExtra("action", "getEntItemList").putExtra("content", ""));
		waitFor(() -> list(a).getAdapter() instanceof BusinessAdapter);
		assertEquals(3, list(a).getCount());
		Intent next = tap(a, 1);
		// Row 1's id travels as mId, and the detail screen loads the business with it.
		assertEquals("6602", next.getStringExtra("mId"));
		BusinessDetialActivity d = start(BusinessDetialActivity.class, next);
		waitFor(() -> !text(d, R.id.zt_business_ming_chen).isEmpty());
		assertEquals("企业详情", text(d, R.id.zt_detial_head_layout_text));
		assertEquals("西安示例商贸有限公司", text(d, R.id.zt_business_ming_chen));
		assertEquals("批发业", text(d, R.id.zt_business_hang_ye));
		assertEquals("029-88000001", text(d, R.id.zt_business_dian_hua));

		// In business mode a keyword narrows the list in place, and no hits gives the same toast
		// as question mode.
		type(a, R.id.zt_all_search_text, "建设");
		click(a, R.id.zt_all_search_commite);
		waitFor(() -> list(a).getCount() == 1);
		type(a, R.id.zt_all_search_text, "银行");
		click(a, R.id.zt_all_search_commite);
		waitFor(() -> "无搜索结果...".equals(toast()));
	}
}
