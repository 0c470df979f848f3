/*
 * Tests which screen the splash screen goes to next. launch starts WelCome, moves the main looper
 * past its 1.5 s delay and returns the class it started. That is the guide on a first run, Home
 * when the stored credentials still sign in, and login otherwise. The stored time, the exit value
 * and the credentials in preferences decide the choice. A successful automatic sign-in writes the
 * user's id, type and email back to preferences.
 */
package com.zt.e2g.dev.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zt.AppTestBase;
import com.zt.e2g.dev.home.Home;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class WelComeTest extends AppTestBase {

	/**
	 * One day in milliseconds, used to back-date the stored last-use time.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/** Launches WelCome and returns the class of the screen it goes on to after its 1.5 s. */
	private static String launch() {
		WelCome welcome = start(WelCome.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		return started(welcome);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void aFirstRunGoesThroughTheGuideToLoginAndALaterStartLogsInByItself() {
		assertEquals(GuideActivity.class.getName(), launch());
		GuideActivity guide = start(GuideActivity.class);
		click(guide, R.id.home_guide_start);
		assertEquals(LoginActivity.class.getName(), started(guide));
		// Leaving the guide clears isFirstIn, so later launches skip the guide.
		assertFalse(app().getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));

		PreferenceUtils.setPrefString(app(), "userName", "qiye01");
		PreferenceUtils.setPrefString(app(), "userPwd", "qy2026");
		// A last use one day ago is within the limit, so the stored name and password are used to
		// sign in and Home follows.
		PreferenceUtils.setSettingLong(app(), "time", System.currentTimeMillis() - DAY);
		assertEquals(Home.class.getName(), launch());
		assertEquals("1001", PreferenceUtils.getPrefString(app(), "userId", ""));
		assertEquals("1", PreferenceUtils.getPrefString(app(), "userType", ""));
		assertEquals("qiye01@mail.example", PreferenceUtils.getPrefString(app(), "email", ""));
	}

	/** Login again: after 7 days unused, after logging out, without stored credentials or with a changed password. */
	@Test
	public void whenToLogInAgain() {
		app().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		PreferenceUtils.setPrefString(app(), "userName", "qiye01");
		PreferenceUtils.setPrefString(app(), "userPwd", "qy2026");
		PreferenceUtils.setSettingLong(app(), "time", System.currentTimeMillis() - 8 * DAY);
		assertEquals(LoginActivity.class.getName(), launch());
		// The very next launch reaches Home, so the eight-day gap no longer applies after one trip
		// to login.
		assertEquals(Home.class.getName(), launch());

		// With exit set, launch goes to login even though the last use is now recent.
		PreferenceUtils.setPrefInt(app(), "exit", 10000);
		assertEquals(LoginActivity.class.getName(), launch());
		// A stored password the server rejects also ends at login.
		PreferenceUtils.setPrefString(app(), "userPwd", "old");
		assertEquals(LoginActivity.class.getName(), launch());
		PreferenceUtils.setPrefString(app(), "userName", "");
		PreferenceUtils.setPrefString(app(), "userPwd", "");
		assertEquals(LoginActivity.class.getName(), launch());
	}
}
