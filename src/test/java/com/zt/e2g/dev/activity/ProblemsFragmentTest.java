package com.zt.e2g.dev.activity;

import static com.zt.e2g.dev.activity.OpinionFragmentTest.list;
import static com.zt.e2g.dev.activity.OpinionFragmentTest.more;
import static com.zt.e2g.dev.activity.OpinionFragmentTest.row;
import static com.zt.e2g.dev.activity.OpinionFragmentTest.rows;
import static com.zt.e2g.dev.activity.OpinionFragmentTest.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zt.AppTestBase;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ProblemsFragmentTest extends AppTestBase {

	/** Opens 问题库 as HomePage does for enterprises and waits for its rows and its type list. */
	static ProblemsFragment open() {
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "DETIAL_TITLE", "问题库");
		ProblemsFragment a = start(ProblemsFragment.class, new Intent(RuntimeEnvironment.getApplication(),
				ProblemsFragment.class).putExtra("action", "getInteQuestionlibItemList").putExtra("questionlibTypeId", "")
				.putExtra("mTitle", "问题库"));
		// The type list is stored in the "problem" pref; the popup needs it.
		waitFor(() -> rows(list(a)) > 0 && !PreferenceUtils.getPrefString(a, "problem", "").isEmpty());
		return a;
	}

	/** Waits for the footer to leave its loading state. */
	private static void loaded(ListView l) {
		// Reads the list's private flags, since neither state is shown any other way.
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(l, "mLoading") && !(Boolean) ReflectionHelpers.getField(l, "mRefreshing"));
	}

	/** Opens the type popup, picks row i and returns the popup's row count. */
	private static int pick(ProblemsFragment a, int i) {
		click(a, R.id.zt_detial_head_layout_text);
		// The popup is a private field of the screen.
		PopupWindow p = ReflectionHelpers.getField(a, "popupWindow");
		AdapterView<?> types = (AdapterView<?>) p.getContentView().findViewById(R.id.zt_problem_lv_dialog);
		types.performItemClick(null, i, 0);
		return types.getCount();
	}

	@Test
	public void listPagesPicksATypeAndRefreshes() {
		signIn("qiye01");
		ProblemsFragment a = open();
		ListView l = list(a);
		assertEquals(10, rows(l));
		more(l);
		waitFor(() -> rows(l) == 12);

		// an empty type turns load-more off, and the next type with rows turns it back on
		server.list("inte", "lib").removeIf(q -> "6403".equals(q.get("typeId")));
		pick(a, 2);
		waitFor(() -> rows(l) == 0);
		// An empty type turns load-more off.
		assertEquals(false, ReflectionHelpers.getField(l, "mCanLoadMore"));
		assertEquals(3, pick(a, 1));
		assertEquals("纳税申报", text(a, R.id.zt_detial_head_layout_text));
		// This type has 4 rows, fewer than the page size of 10.
		waitFor(() -> rows(l) == 4);
		assertEquals(true, ReflectionHelpers.getField(l, "mCanLoadMore"));
		assertEquals("小规模纳税人按季申报吗？", row(l, 0));
		// later pages and a refresh stay on the picked type
		more(l);
		loaded(l);
		// Load-more on this type brings nothing more, so the count stays 4.
		assertEquals(4, rows(l));
		// A copy of store row 4 keeps its type, so it belongs to the picked type. Inserted at
		// index 0, it becomes row 0 after the refresh.
		Map<String, Object> added = new HashMap<>(server.list("inte", "lib").get(4));
		added.put("id", "6599");
		added.put("question", "申报期遇节假日顺延吗？");
		server.list("inte", "lib").add(0, added);
		pull(l);
		loaded(l);
		assertEquals(5, rows(l));
		assertEquals("申报期遇节假日顺延吗？", row(l, 0));
		// the load-more and refresh workers end once they have posted (they stayed in Looper.loop)
		waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(f -> f.getClassName().startsWith(ProblemsFragment.class.getName() + "$")));
	}

	@Test
	public void aRowOpensTheEntryAndTheSearchIconOpensSearch() {
		signIn("qiye01");
		ProblemsFragment a = open();
		// Row 0 is tapped through its adapter view, whose listener starts the entry.
		Intent next = tap(a, 0);
		assertEquals("getInteQuestionlibData", next.getStringExtra("action"));
		ProblemsActivity d = start(ProblemsActivity.class, next);
		waitFor(() -> !text(d, R.id.zt_problems_lib_q_text).isEmpty());
		assertEquals("问题库", text(d, R.id.zt_detial_head_layout_text));
		assertEquals("增值税专用发票的开具期限是多久？", text(d, R.id.zt_problems_lib_q_text));
		assertEquals("发生应税销售行为时开具，不得提前或滞后。", text(d, R.id.zt_problems_liba_detial_text).trim());
		assertEquals("问题类型:【发票管理】   问题来源:【国家税务总局示例市税务局】", text(d, R.id.zt_problems_lib_title));

		click(a, R.id.zt_detial_search_btn);
		// The search icon starts SearchActivity.
		assertEquals(SearchActivity.class.getName(), started(a));
	}
}
