package com.zt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zt.e2g.dev.activity.GuideActivity;
import com.zt.e2g.dev.activity.WelCome;
import com.zt.e2g.sx.R;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, run on demand (surefire leaves it out of the test run):
 * mvn -q -B test -Dtest=Start -Daccount=qiye01 -Dpassword=qy2026
 * Starts the stand-in server, launches WelCome under Robolectric, goes through the guide (a first run), types the
 * account into the login screen, and prints the texts of each screen it reaches: Home and its five tabs.
 */
public class Start extends AppTestBase {

	@Test
	public void start() {
		// quiet about the cursors the first commit leaves open
		CloseGuard.setReporter(new CloseGuard.Reporter() {
			@Override
			public void report(String message, Throwable allocationSite) {
			}

			@Override
			public void report(String message) {
			}
		});
		Activity screen = start(WelCome.class);
		print(screen, screen.getClass().getSimpleName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		screen = next();
		if (screen instanceof GuideActivity) {
			print(screen, screen.getClass().getSimpleName());
			click(screen, R.id.home_guide_start);
			screen = next();
		}
		print(screen, screen.getClass().getSimpleName());
		type(screen, R.id.denglu_zhanghao, System.getProperty("account", "qiye01"));
		type(screen, R.id.denglu_mima, System.getProperty("password", "qy2026"));
		System.out.println("(登录 " + System.getProperty("account", "qiye01") + ")");
		click(screen, R.id.denglu_denglubt);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null || toast() != null);
		if (toast() != null) {
			System.out.println("toast: " + toast());
			return;
		}
		screen = next();
		for (int tab : new int[] {R.id.radio_sy, R.id.radio_tg, R.id.radio_zx, R.id.radio_fw, R.id.radio_gd}) {
			click(screen, tab);
			print(screen, "Home · " + ((TextView) screen.findViewById(tab)).getText());
		}
	}

	/** The activity the last one started. */
	private static Activity next() {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the screen's texts stop changing (its data has come), then prints them and any dialogs shown. */
	private static void print(Activity screen, String name) {
		List<String> texts = new ArrayList<>();
		long end = System.currentTimeMillis() + 10000;
		for (int same = 0; same < 15 && System.currentTimeMillis() < end; ) {
			List<String> now = texts(screen.getWindow().getDecorView());
			same = now.equals(texts) ? same + 1 : 0;
			texts = now;
			waitFor(() -> true);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		System.out.println("== " + name);
		texts.forEach(t -> System.out.println("   " + t));
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (!d.isShowing()) continue;
			AlertDialog a = (AlertDialog) d;
			System.out.println("== 对话框 " + shadowOf(a).getTitle() + "：" + shadowOf(a).getMessage().toString().replace('\n', ' ')
					+ " [" + a.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + a.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
			d.dismiss();
		}
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 1920);
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
