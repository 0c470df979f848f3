/*
 * Checks, as a tax-office user, that the statistics screen fills its six figures and loads its
 * chart page for the office's org code. It also checks that each of five buttons starts its own
 * screen, whose web view loads the matching page for that same org code. The three arrays are
 * parallel: index i pairs a button, the screen it must start and the page name expected in that
 * screen's URL.
 */
package com.zt.e2g.dev.tax_statistics;

import static com.zt.e2g.dev.taxguide.TaxGuideTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.sx.R;

import org.junit.Test;

public class Tax_StatisticsTest extends AppTestBase {

	@Test
	public void showsTheOfficeFiguresChartAndFiveScreens() {
		signIn("swj01");
		Tax_Statistics stats = start(Tax_Statistics.class);
		TextView rate = (TextView) stats.findViewById(R.id.tax_statistics_sswcl);
		// The expected figures follow from the stub data: the total is 52.60 + 24.90 = 77.50, and
		// the rate is 52.60 / 120 = 0.43833, shown as 43.83%.
		waitFor(() -> rate.length() > 1);
		// 城东税务分局: its taxpayers' levy 52.60, social security 24.90, plan 120
		assertEquals("77.50万元|52.60万元|24.90万元|120.00万元|52.60万元|43.83%", texts(stats, R.id.tax_statistics_zsr,
				R.id.tax_statistics_sksr, R.id.tax_statistics_sbfjjjsr, R.id.tax_statistics_zjh, R.id.tax_statistics_wcl,
				R.id.tax_statistics_sswcl));
		String base = "http://data.service.example:8070/mobile/tax/";
		assertEquals(base + "taxUI.do?orgCode=16101030000",
				shadowOf((WebView) stats.findViewById(R.id.tax_statistics_web)).getLastLoadedUrl());

		int[] buttons = {R.id.tax_statistics_rl_but1, R.id.tax_statistics_rl_but2, R.id.tax_statistics_rl_but3,
				R.id.tax_statistics_rl_but5, R.id.tax_statistics_jhwcjd};
		Class<?>[] screens = {Risk_Households.class, Data_Audit1.class, Data_Audit2.class, Data_Audit3.class, Tax_Position.class};
		String[] pages = {"riskHouseholds", "dataAudit1", "dataAudit2", "dataAudit3", "taxPosition"};
		// getNextStartedActivity removes the intent it returns, so each pass reads the intent
		// started by its own button and not an earlier one.
		for (int i = 0; i < 5; i++) {
			click(stats, buttons[i]);
			Intent next = shadowOf(stats).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			Activity screen = start(screens[i].asSubclass(Activity.class), next);
			assertEquals(base + pages[i] + ".do?orgCode=16101030000",
					shadowOf((WebView) screen.findViewById(R.id.staff_page_web)).getLastLoadedUrl());
		}
	}
}
