/*
 * Tests the tax guide list: paging with load more, filtering by a category chosen from a pop-up,
 * pull-to-refresh, opening a guide, and the empty case. The list has one header row, so name reads
 * position i + 1. Load more is tapped through the view at the adapter's last position.
 */
package com.zt.e2g.dev.activity;

import static com.zt.e2g.dev.taxinformation.TaxInforTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.bean.TaxguideType;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TaxGuideActivityTest extends AppTestBase {

	private static PopupWindow popup() {
		// getLatestPopupWindow returns null until a pop-up has been shown, which the empty test
		// relies on.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String name(ListView list, int i) {
		return ((TaxguideType) list.getItemAtPosition(i + 1)).getName();
	}

	@Test
	public void categoriesListPagesRefreshAndARowOpensItsGuide() {
		signIn("qiye01");
		TaxGuideActivity a = start(TaxGuideActivity.class);
		ListView list = (ListView) a.findViewById(R.id.left_detial_listview);
		waitFor(() -> rows(list) == 10);
		// before a category is picked, load more asks for page 2 of all guides
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		// The second page adds five rows, and index 14 is the last of them.
		waitFor(() -> rows(list) == 15);
		assertEquals("个人所得税申报", name(list, 14));

		// The button opens the category pop-up. Picking row 0 closes it, puts that category in the
		// header and reloads page 1 for that category.
		click(a, R.id.zt_spring_btn);
		ListView types = (ListView) popup().getContentView().findViewById(R.id.lv_dialog);
		assertEquals(3, types.getCount());
		types.performItemClick(null, 0, 0);
		assertFalse(popup().isShowing());
		assertEquals("税务登记", ((TextView) a.findViewById(R.id.zt_detial_head_layout_text)).getText());
		waitFor(() -> rows(list) == 10);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		// This category's second page holds a single guide.
		waitFor(() -> rows(list) == 11);

		server.list("info", "guides").get(0).put("name", "设立登记（新）");
		// pull fires pull-to-refresh. It reloads page 1 and drops the second page, so the count
		// falls back to ten and the renamed guide appears.
		pull(list);
		waitFor(() -> rows(list) == 10 && name(list, 0).equals("设立登记（新）"));
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		waitFor(() -> rows(list) == 11);
		// Position 11 is the eleventh guide, because position 0 is the header.
		list.performItemClick(null, 11, 11);
		// the guide's screen itself, for these extras, is checked by TaxGuideTest
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TaxGuideDetialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4511", next.getStringExtra("mId"));
		assertEquals("扣缴义务人登记", next.getStringExtra("title"));
	}

	@Test
	public void withNoCategoriesNorGuidesTheListIsEmptyAndTheTitleOpensNothing() {
		signIn("qiye01");
		// Clearing both stub lists leaves the screen no categories to offer and no guides to show.
		server.list("info", "guideTypes").clear();
		server.list("info", "guides").clear();
		TaxGuideActivity a = start(TaxGuideActivity.class);
		ListView list = (ListView) a.findViewById(R.id.left_detial_listview);
		// Waiting for a wrapped adapter shows that the load has finished, even though it produced
		// no rows.
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		assertEquals(0, rows(list));
		click(a, R.id.zt_detial_head_layout_text);
		// With no categories, tapping the title opens no pop-up at all.
		assertNull(popup());
	}
}
