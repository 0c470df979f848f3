package com.zt.e2g.dev.activity;

import static com.zt.e2g.dev.taxinformation.TaxInforTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.bean.TaxguideType;
import com.zt.e2g.dev.taxguide.TaxGuideTest;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TaxGuideActivityTest extends AppTestBase {

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String name(ListView list, int i) {
		return ((TaxguideType) list.getItemAtPosition(i + 1)).getName();
	}

	/** Scrolls to the top, pulls the list down past its header and lets go. */
	private static void pull(ListView list) {
		list.scrollListBy(-10000);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 10},
				{MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			list.onTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 10, e[1], 0));
		}
	}

	@Test
	public void categoriesListPagesRefreshAndARowOpensItsGuide() {
		signIn("qiye01");
		TaxGuideActivity a = start(TaxGuideActivity.class);
		ListView list = (ListView) a.findViewById(R.id.left_detial_listview);
		waitFor(() -> rows(list) == 10);
		// before a category is picked, load more asks for page 2 of all guides
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		waitFor(() -> rows(list) == 15);
		assertEquals("个人所得税申报", name(list, 14));

		click(a, R.id.zt_spring_btn);
		ListView types = (ListView) popup().getContentView().findViewById(R.id.lv_dialog);
		assertEquals(3, types.getCount());
		types.performItemClick(null, 0, 0);
		assertFalse(popup().isShowing());
		assertEquals("税务登记", ((TextView) a.findViewById(R.id.zt_detial_head_layout_text)).getText());
		waitFor(() -> rows(list) == 10);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		waitFor(() -> rows(list) == 11);

		server.list("info", "guides").get(0).put("name", "设立登记（新）");
		pull(list);
		waitFor(() -> rows(list) == 10 && name(list, 0).equals("设立登记（新）"));
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		waitFor(() -> rows(list) == 11);
		list.performItemClick(null, 11, 11);
		TaxGuideTest.guide4511(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void withNoCategoriesNorGuidesTheListIsEmptyAndTheTitleOpensNothing() {
		signIn("qiye01");
		server.list("info", "guideTypes").clear();
		server.list("info", "guides").clear();
		TaxGuideActivity a = start(TaxGuideActivity.class);
		ListView list = (ListView) a.findViewById(R.id.left_detial_listview);
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		assertEquals(0, rows(list));
		click(a, R.id.zt_detial_head_layout_text);
		assertNull(popup());
	}
}
