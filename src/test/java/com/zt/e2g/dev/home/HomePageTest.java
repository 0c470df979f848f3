/*
 * Drives the 首页 fragment of the Home activity for the two signed-in accounts. It checks which
 * screen each tile, carousel page, list row and the mail icon starts, how pull-to-refresh brings
 * in new server rows, and how late replies and recycled list rows are handled. Most checks go
 * through tap: it runs a gesture, waits for the next started activity and keeps that intent in
 * last, so a test can then read its extras or start that screen. Loading runs on worker threads,
 * so tests wait with waitFor for the state they need instead of asserting right after a gesture.
 * workersDone waits for those threads while leaving the main looper still.
 */
package com.zt.e2g.dev.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.zt.AppTestBase;
import com.zt.e2g.dev.adapter.HomePageSSAdapter;
import com.zt.e2g.dev.homepage.LBClick1;
import com.zt.e2g.dev.homepage.LBClick2;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.view.PullToRefreshView;
import com.zt.e2g.sx.R;
import com.zt.email.DB.MyHomeGGDB;
import com.zt.email.DB.MynewsDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomePageTest extends AppTestBase {

	/**
	 * The eight 首页 tiles, in the same order as the expected screen names in
	 * eachUserTypesTilesOpenTheirScreens, where tile i maps to column i + 1.
	 */
	private static final int[] TILES = {R.id.homepage_tztg, R.id.homepage_sszc, R.id.homepage_yhs, R.id.homepage_email,
			R.id.homepage_sstj, R.id.homepage_sqhd, R.id.homepage_sszx, R.id.homepage_qysq};

	/**
	 * Intent of the activity the latest tap started; tap sets it, and tests read it for extras or
	 * pass it to start to open that screen.
	 */
	private Intent last;

	/** Taps and returns the started screen's name (some taps ask the server first); its intent is kept in last. */
	private String tap(Home home, Runnable tap) {
		tap.run();
		// A tap that asks the server first starts its screen only after the reply, hence the wait;
		// peek leaves the intent queued so getNextStartedActivity takes exactly that one.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		last = shadowOf(home).getNextStartedActivity();
		// The greedy .* removes everything up to the last dot, so a.b.TaxRemind becomes TaxRemind.
		return last.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	private static Runnable click(Home home, int id) {
		// Deferred in a Runnable so that tap performs the click itself before it starts waiting.
		return () -> home.findViewById(id).performClick();
	}

	/** A tap on the carousel: down and up in one place. */
	private static Runnable touch(View v) {
		return () -> {
			// Both events share the time base t, 50 ms apart, at the same point (20, 20); with no
			// movement between them the pager gets a tap rather than a drag.
			long t = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		};
	}

	/** The eight tiles of each userType open their screens. */
	@Test
	public void eachUserTypesTilesOpenTheirScreens() {
		// Each row holds the user name and then the eight expected screens in TILES order; for
		// swj01 two different tiles both open OpinionFragment.
		String[][] screens = {{"qiye01", "TaxRemind", "TaxInfor", "TaxPolicy", "TaxGuide", "CalendarFragment",
				"OpinionFragment", "MapFragment", "ProblemsFragment"}, {"swj01", "TaxRemind", "TaxPolicy", "TaxGuide",
				"OpinionFragment", "OpinionFragment", "ProblemConsultActivity", "TaxInfor", "CalendarFragment"}};
		for (String[] user : screens) {
			signIn(user[0]);
			Home home = HomeTest.open();
			for (int i = 0; i < TILES.length; i++) {
				// The message names the user and the index, e.g. "swj01 tile 4", so a failure
				// points at one tile.
				assertEquals(user[0] + " tile " + i, user[i + 1], tap(home, click(home, TILES[i])));
			}
		}
	}

	@Test
	public void theCarouselAndTheListsOpenTheirItems() {
		signIn("qiye01");
		// Puts one message into the local MynewsDB before Home opens, so the homepage_message_bz
		// badge is visible.
		new MynewsDB(RuntimeEnvironment.getApplication()) {{ open(); insert("6001", "企业所得税汇算咨询", "2002", ""); }};
		Home home = HomeTest.open();
		assertEquals(View.VISIBLE, home.findViewById(R.id.homepage_message_bz).getVisibility());
		assertEquals("MynewsList", tap(home, click(home, R.id.homepage_message)));

		ChildViewPager pager = (ChildViewPager) home.findViewById(R.id.homepage_pager);
		waitFor(() -> pager.getAdapter() != null);
		// The server's home data gives three carousel pages: page 0 opens LBClick1 with text and
		// page 1 opens LBClick2 with a web page.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(0);
		assertEquals("LBClick1", tap(home, touch(pager)));
		// Starts LBClick1 with the intent the carousel sent, so its content comes from that
		// intent's extras.
		LBClick1 one = start(LBClick1.class, last);
		assertEquals("第35个全国税收宣传月活动启动，各办税服务厅同步开展咨询辅导。",
				((TextView) one.findViewById(R.id.home_lbclick1_content)).getText().toString().trim());
		pager.setCurrentItem(1);
		assertEquals("LBClick2", tap(home, touch(pager)));
		LBClick2 two = start(LBClick2.class, last);
		assertEquals("http://mobile.taxportal.example:8070/apps/help.html",
				shadowOf((android.webkit.WebView) two.findViewById(R.id.home_lbclick2_web)).getLastLoadedUrl());

		// 公告提醒 by type, then 涉税资讯
		ListView gg = (ListView) home.findViewById(R.id.homepage_gg_listview);
		Map<String, String> seen = new LinkedHashMap<>();
		// Taps every second row (0, 2, 4, …); i is an effectively final copy of r for the lambda,
		// and the expected map below has one row of each type.
		for (int r = 0; r < gg.getCount(); r += 2) {
			int i = r;
			Map<?, ?> row = (Map<?, ?>) gg.getItemAtPosition(i);
			// The key is type and id; the value is the started screen, its action extra and the
			// DETIAL_TITLE preference the tap stores. The LinkedHashMap keeps tap order for the
			// toString comparison.
			seen.put(row.get("type") + " " + row.get("id"), tap(home, () -> gg.performItemClick(null, i, i)) + " "
					+ last.getStringExtra("action") + " "
					+ PreferenceUtils.getPrefString(home, "DETIAL_TITLE", ""));
		}
		assertEquals("{risk 3021=ContentDetial getRemiRiskData 我的风险, task 3017=ContentDetial getRemiTaskData 我的任务, "
				+ "notice 3001=ContentDetial getRemiNoticeData 我的通知, publicnotice 3013=ContentDetial getRemiPublicNoticeData"
				+ " 公示公告, info 3024=DetialFragment null 最新提醒}", seen.toString());
		ListView ss = (ListView) home.findViewById(R.id.homepage_ss_listview);
		// A 涉税资讯 row opens DetialFragment and passes its id both as the mId extra and in the
		// news_detial preference.
		assertEquals("DetialFragment 4001 4001", tap(home, () -> ss.performItemClick(null, 0, 0)) + " "
				+ last.getStringExtra("mId") + " "
				+ PreferenceUtils.getPrefString(home, "news_detial", ""));
	}

	@Test
	public void pullToRefreshBringsNewItems() {
		signIn("swj01");
		Home home = HomeTest.open();
		// Copies the first remind item so the new one has every field the list reads, then changes
		// id, title and date and appends it to the server's list.
		Map<String, Object> item = new LinkedHashMap<>(server.list("remind", "items").get(0));
		item.put("id", "3099");
		item.put("title", "关于五一假期办税安排的通知");
		item.put("date", "2026-04-30");
		server.list("remind", "items").add(item);
		ListView gg = (ListView) home.findViewById(R.id.homepage_gg_listview);
		PullToRefreshView pull = (PullToRefreshView) home.findViewById(R.id.homepage_pullview);
		// the lists show the cached rows at once and the server's new ones from the next refresh on; a refresh is
		// over when the header is back and the cache holds what the server sent (the lists fill on a worker thread)
		MyHomeGGDB cache = new MyHomeGGDB(home);
		cache.open();
		// Each pass waits until the header has scrolled back and 3099 is in the cache before the
		// next refresh starts.
		for (int i = 0; i < 2; i++) {
			pull.headerRefreshing();
			waitFor(() -> pull.getScrollY() == 0 && cache.get("3099").getCount() > 0);
		}
		// After the second refresh the list has ten rows, and the new item is at position 4.
		waitFor(() -> gg.getCount() == 10 && "3099".equals(((Map<?, ?>) gg.getItemAtPosition(4)).get("id")));
	}

	@Test
	public void theMailIconOpensTheMailClient() {
		signIn("qiye01");
		Home home = HomeTest.open();
		// With the preferences signIn leaves, the icon opens HomeActivity and stores userMail;
		// once a pwd preference is set, it opens LoginActivity instead.
		assertEquals("HomeActivity", tap(home, click(home, R.id.homepage_mail)));
		assertEquals("qiye01@mail.example", home.getSharedPreferences("user", 0).getString("userMail", ""));
		PreferenceUtils.setPrefString(home, "pwd", "mail2025");
		assertEquals("LoginActivity", tap(home, click(home, R.id.homepage_mail)));
	}

	/** Waits, without running the main looper, until HomePage's worker threads have ended. */
	private static void workersDone() throws InterruptedException {
		// Looks for any live thread whose stack mentions a HomePage nested or anonymous class
		// (HomePage$…). Polling with Thread.sleep keeps the main looper still, so results posted
		// to it stay queued.
		while (Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> Arrays.toString(t.getStackTrace()).contains("HomePage$"))) {
			Thread.sleep(20);
		}
	}

	/** A refresh reads the cached rows on a worker thread; the rows shown change only on the UI thread. */
	@Test
	public void aRefreshChangesTheShownRowsOnTheUiThread() throws InterruptedException {
		signIn("qiye01");
		Home home = HomeTest.open();
		ListView gg = (ListView) home.findViewById(R.id.homepage_gg_listview);
		// Keeps the row object itself, so identity rather than equality shows whether the
		// adapter's data was swapped.
		Object shown = gg.getAdapter().getItem(0);
		((PullToRefreshView) home.findViewById(R.id.homepage_pullview)).headerRefreshing();
		workersDone();
		// The workers have finished but the looper has not run, so the first row is still the same
		// object; the worker thread did not change the shown list.
		assertSame(shown, gg.getAdapter().getItem(0));
		waitFor(() -> gg.getAdapter().getItem(0) != shown && gg.getCount() == 10);
	}

	/** Replies that come after Home has gone or stopped: dropped; the carousel plays again when Home is back. */
	@Test
	public void repliesAfterLeavingHomeAreDroppedAndTheCarouselPlaysAgainOnReturn() throws InterruptedException {
		signIn("qiye01");
		synchronized (server) {// the stand-in answers nothing meanwhile
			// Home is built, tapped and destroyed before any reply arrives, so every reply,
			// including the one the homepage_email tap asked for, lands after destroy.
			ActivityController<Home> left = Robolectric.buildActivity(Home.class).setup();
			click(left.get(), R.id.homepage_email);// 办税指南 asks the server first
			left.pause().stop().destroy();
		}
		// Lets the held replies come back; waitFor(() -> true) then runs whatever they posted to
		// the destroyed Home, and the test passes only if that work throws nothing.
		workersDone();
		waitFor(() -> true);

		ActivityController<Home> stopped;
		synchronized (server) {
			// This Home is paused and stopped before the server answers, so the carousel data
			// reaches it while it is stopped.
			stopped = Robolectric.buildActivity(Home.class).setup();
			stopped.pause().stop();
		}
		ChildViewPager pager = (ChildViewPager) stopped.get().findViewById(R.id.homepage_pager);
		waitFor(() -> pager.getAdapter() != null);
		stopped.restart().resume();
		// Page 1 is reached only if the carousel moves on by itself after restart and resume.
		waitFor(() -> pager.getCurrentItem() == 1);
	}

	/** A 涉税资讯 row without a picture shows the placeholder, not the picture its recycled view had. */
	@Test
	public void aRowWithoutAPictureShowsThePlaceholder() {
		List<Map<String, Object>> rows = new ArrayList<>();
		// One row with a picture path and one with an empty pic, so the second can reuse the first
		// row's view.
		for (String pic : new String[] {":8070/pic/zx4001.png", ""}) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("title", "资讯" + pic);
			row.put("pic", pic);
			row.put("typeName", "最新资讯");
			rows.add(row);
		}
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		HomePageSSAdapter adapter = new HomePageSSAdapter(RuntimeEnvironment.getApplication(), rows);
		View view = adapter.getView(0, null, parent);
		ImageView pic = (ImageView) view.findViewById(R.id.homepagessitem_pic);
		// Waits until the loader has decoded the picture from a downloaded stream, so the view
		// really shows the first row's bitmap before it is reused.
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && shadowOf(((BitmapDrawable) pic.getDrawable())
				.getBitmap()).getCreatedFromStream() instanceof ContentLengthInputStream);
		// Passes view as convertView for row 1, the way a ListView recycles a row.
		adapter.getView(1, view, parent);
		waitFor(() -> true);
		// The ImageView now holds the zixun_load placeholder resource, not the bitmap left over
		// from row 0.
		assertEquals(R.drawable.zixun_load, shadowOf(pic.getDrawable()).getCreatedFromResId());
	}
}
