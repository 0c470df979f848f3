/*
 * Tests the information and policy screens, each a titled strip of tabs over a pager of pages that
 * hold a pull view, a list and, on some tabs, an image carousel. Static helpers read the tab
 * names, bring a tab's page into view, count data rows and fetch the "data" extra the way the home
 * page does; other screen tests import them. The tests cover paging with the pull view, opening an
 * item and empty topics. They also cover recreation, closing the screen so that the carousel's
 * timer threads stop, and replies that arrive late.
 */
package com.zt.e2g.dev.taxinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.activity.DetialFragment;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.HttpUtils;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class TaxInforTest extends AppTestBase {

	/** The titles of the tabs of a simple_tabs screen, once it has them. */
	public static String tabs(FragmentActivity a) {
		// The indicator's first child is the strip holding one text view per tab, and it stays
		// empty until the tabs are built, hence the wait. The result starts with the screen title,
		// so three tabs give four comma-separated names.
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.taxremind_indicator)).getChildAt(0);
		waitFor(() -> strip.getChildCount() > 0);
		StringBuilder names = new StringBuilder(((TextView) a.findViewById(R.id.taxremind_title)).getText());
		for (int i = 0; i < strip.getChildCount(); i++) names.append(",").append(((TextView) strip.getChildAt(i)).getText());
		return names.toString();
	}

	/** Shows tab i and returns its page once made. */
	public static View tab(FragmentActivity a, int i) {
		((ViewPager) a.findViewById(R.id.taxremind_pager)).setCurrentItem(i);
		// FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
		// so this finds tab i's fragment once the pager has added it. The fragment can exist
		// before its view does, hence the second wait.
		String tag = "android:switcher:" + R.id.taxremind_pager + ":" + i;
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		waitFor(() -> f.getView() != null);
		return f.getView();
	}

	/** Data rows of a list (without its header and footer views). */
	public static int rows(ListView list) {
		// A list whose adapter is still unset counts as having no rows, which lets callers wait on
		// it from the very start. Header and footer views are left out, so a full first page
		// counts as 10.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The raw reply the home page passes on as the "data" extra. */
	public static String fetch(String path, String action) {
		// The second argument, built from the action name by ZTApplication.getHttpPath, is posted
		// in UTF-8 to the given path on the portal host.
		return HttpUtils.sendPostMessage("http://mobile.portal.example:8070/mobile/" + path,
				ZTApplication.getHttpPath(action), "utf-8");
	}

	/** Drags the page's pull view by dy (down to refresh, up to load more) and lets go. */
	private static void drag(View page, int dy) {
		View pull = page.findViewById(R.id.taxinfor_pullview);
		long t = SystemClock.uptimeMillis();
		// The events go to the pull view itself at x = 10: a press at y = 500, a move to 500 + dy,
		// and a release there. With dy = -400 the finger ends at 100, an upward drag; with 400 it
		// ends at 900, a downward one.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 500}, {MotionEvent.ACTION_MOVE, 500 + dy},
				{MotionEvent.ACTION_UP, 500 + dy}}) {
			pull.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		}
	}

	@SuppressWarnings("unchecked")
	private static String title(ListView list, int i) {
		// List items are maps, and the shown title is stored under the key "title".
		return ((Map<String, Object>) list.getItemAtPosition(i)).get("title").toString();
	}

	private static String pref(String key) {
		// A preference that is not set reads as the empty string.
		return PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), key, "");
	}

	@Test
	public void infoFetchesItsTopicsPagesItemsShowsTheCarouselAndOpensAnItem() {
		signIn("qiye01");
		TaxInfor a = start(TaxInfor.class);
		assertEquals("税收信息,最新资讯,税收宣传", tabs(a));
		View page = tab(a, 0);
		ListView list = (ListView) page.findViewById(R.id.taxinfor_listview);
		ViewPager carousel = (ViewPager) page.findViewById(R.id.taxinfor_ChildViewPager);
		// The first tab shows ten rows and a carousel of three images, with one indicator view per
		// image in the view group below it.
		waitFor(() -> rows(list) == 10 && carousel.getAdapter() != null);
		assertEquals(3, carousel.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.taxinfor_viewGroup)).getChildCount());

		// The first upward drag loads page 2, which adds two items (10 to 12 rows). The second
		// upward drag finds nothing more and only raises the toast. The downward drag then reloads
		// page 1.
		drag(page, -400);
		waitFor(() -> rows(list) == 12);
		assertEquals("一季度纳税人学堂课程安排", title(list, 11));
		drag(page, -400);
		waitFor(() -> "没有更多数据了".equals(toast()));
		drag(page, 400);
		// the list is told its rows are gone until the first page is back
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitFor(() -> rows(list) == 10);

		// The second tab has no carousel, so its pager area is gone. Tapping a row starts the
		// detail screen with the item id and also writes the detail title and module id to
		// preferences.
		View other = tab(a, 1);
		ListView news = (ListView) other.findViewById(R.id.taxinfor_listview);
		waitFor(() -> rows(news) == 2);
		assertEquals(View.GONE, other.findViewById(R.id.taxinfor_pager).getVisibility());
		news.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DetialFragment.class.getName(), next.getComponent().getClassName());
		assertEquals("4014", next.getStringExtra("mId"));
		assertEquals("资讯详情", pref("DETIAL_TITLE"));
		assertEquals("6001", pref("extModuleId"));
		DetialFragment d = start(DetialFragment.class, next);
		WebView web = (WebView) d.findViewById(R.id.zt_detial_content);
		// The detail body is loaded through loadDataWithBaseURL, so the test waits for that call
		// and then searches its HTML for the item's heading.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h3>税法进校园活动走进示例中学</h3>"));
	}

	@Test
	public void policyTakesTheDataExtraAndAnEmptyTopicSaysNothing() {
		signIn("swj01");
		// The extra is fetched before the topics list is cleared, so the tabs can only come from
		// the extra. With topic 44's items removed, the second tab is expected to show no list.
		String data = fetch(HttpUrl.INFO_PATH, "getInfoTopicItemList");
		server.list("info", "topics").clear();
		server.list("info", "items").removeIf(item -> "44".equals(item.get("topicId")));
		Intent home = new Intent(RuntimeEnvironment.getApplication(), TaxPolicy.class);
		TaxPolicy a = start(TaxPolicy.class, home.putExtra("data", data));
		assertEquals("税收政策,税收法规,政策解读", tabs(a));
		ListView list = (ListView) tab(a, 0).findViewById(R.id.taxinfor_listview);
		waitFor(() -> rows(list) == 3);
		list.performItemClick(null, 0, 0);
		assertEquals("4015", shadowOf(a).getNextStartedActivity().getStringExtra("mId"));
		assertEquals("政策详情", pref("DETIAL_TITLE"));

		View empty = tab(a, 1);
		// A scroll of zero means the pull view is back at rest. The empty tab must then have a
		// list with no adapter and must raise no toast.
		waitFor(() -> empty.findViewById(R.id.taxinfor_pullview).getScrollY() == 0);
		assertNull(((ListView) empty.findViewById(R.id.taxinfor_listview)).getAdapter());
		assertNull(toast());
	}

	/** Threads that run a scheduled executor's tasks (the carousel's timer). */
	private static long timers() {
		// Counts live threads whose stack has any frame from ScheduledThreadPoolExecutor or its
		// nested classes, which share that name as a prefix.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(e -> e.getClassName().startsWith(ScheduledThreadPoolExecutor.class.getName()))).count();
	}

	@Test
	public void emptyFirstPageThenMoreRecreatedAndLeftEarly() {
		signIn("qiye01");
		// This is the thread count before any carousel starts; after the recreated screen is
		// destroyed, the count must return to it.
		long timers = timers();
		List<Map<String, Object>> items = server.list("info", "items");
		List<Map<String, Object>> all = new ArrayList<>(items);
		// Topic 41's items are dropped before the screen's first load, so tab 0 starts empty; a
		// full copy is kept so they can be put back.
		items.removeIf(item -> "41".equals(item.get("topicId")));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TaxInfor.class)
				.putExtra("data", fetch(HttpUrl.INFO_PATH, "getInfoTopicItemList"));
		ActivityController<TaxInfor> c = Robolectric.buildActivity(TaxInfor.class, open).setup();
		View page = tab(c.get(), 0);
		waitFor(() -> page.findViewById(R.id.taxinfor_pullview).getScrollY() == 0);
		// the topic's items come out meanwhile: a pull up brings page 2
		items.clear();
		items.addAll(all);
		drag(page, -400);
		ListView list = (ListView) page.findViewById(R.id.taxinfor_listview);
		// Page 1 was loaded empty, so the upward drag asks for page 2. Twelve items in pages of
		// ten leave two for that page.
		waitFor(() -> rows(list) == 2);

		// turned: the system makes the tabs again from what it kept
		c.recreate();
		View again = tab(c.get(), 0);
		ViewPager carousel = (ViewPager) again.findViewById(R.id.taxinfor_ChildViewPager);
		// The recreated first tab loads page 1 again, with ten rows and its carousel.
		waitFor(() -> rows((ListView) again.findViewById(R.id.taxinfor_listview)) == 10 && carousel.getAdapter() != null);
		c.pause().stop().destroy();
		// Destroying the screen must end the carousel's scheduled timer, so the thread count falls
		// back to the baseline.
		waitFor(() -> timers() == timers);

		// left before its list and carousel come
		synchronized (server) {
			// The screen is built, shown on tab 0 and destroyed while this thread holds the
			// server's monitor.
			ActivityController<TaxInfor> d = Robolectric.buildActivity(TaxInfor.class, open).setup();
			tab(d.get(), 0);
			d.pause().stop().destroy();
		}
		// Two seconds of waiting lets replies that arrive after the destroy be handled; the test
		// passes if handling them raises nothing.
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
