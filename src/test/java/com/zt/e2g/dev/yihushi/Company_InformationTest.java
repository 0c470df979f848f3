/*
 * Checks the taxpayer screen for a tax-office user. Given an enterprise code extra, it shows the
 * company's twelve fields and opens four screens whose web views load pages for that code. A
 * second test empties the taxpayer's office id in the stub data and checks that the office field
 * is blank while the fields around it are still filled.
 */
package com.zt.e2g.dev.yihushi;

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

import stubserver.StubServer;

public class Company_InformationTest extends AppTestBase {

	@Test
	public void showsTheTaxpayerAndOpensItsFourScreens() {
		signIn("swj01");
		Company_Information info = start(Company_Information.class,
				new Intent().putExtra("entCode", "91610103MA6U00011A"));
		waitFor(() -> ((TextView) info.findViewById(R.id.company_infor_gsname)).length() > 0);
		assertEquals("西京长风精密机械有限公司|正常|610103000011|高长风|13900000011|城东区长乐路18号|城东税务分局|刘文静|"
				+ "韩晓梅|13900000012|周磊|13900000013", texts(info, R.id.company_infor_gsname, R.id.company_infor_nsbj,
				R.id.company_infor_swdjb, R.id.company_infor_frdb, R.id.company_infor_dianhua1, R.id.company_infor_scjyjd,
				R.id.company_infor_gljg, R.id.company_infor_swzgy, R.id.company_infor_ren2, R.id.company_infor_dianhua2,
				R.id.company_infor_ren3, R.id.company_infor_dianhua3));

		// These arrays are parallel: button i must start screen i, which loads page i for the same
		// enterprise code.
		int[] buttons = {R.id.company_infor_but1, R.id.company_infor_but2, R.id.company_infor_but3, R.id.company_infor_but4};
		Class<?>[] screens = {Yhs_risk_analysis.class, Yhs_Levy_taxes.class, Yhs_data_quality.class, Yhs_Illegal_violation.class};
		String[] pages = {"riskAnalysis", "levyTaxes", "dataQuality", "illegalViolation"};
		for (int i = 0; i < 4; i++) {
			click(info, buttons[i]);
			// Taking the started intent off the queue keeps the next pass from reading this
			// button's intent.
			Intent next = shadowOf(info).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			Activity screen = start(screens[i].asSubclass(Activity.class), next);
			assertEquals("http://data.service.example:8070/mobile/yhs/" + pages[i] + ".do?entCode=91610103MA6U00011A",
					shadowOf((WebView) screen.findViewById(R.id.staff_page_web)).getLastLoadedUrl());
		}
	}

	@Test
	public void aFieldTheRecordLacksShowsEmpty() {
		signIn("swj01");
		// its office is not on record, so the reply has no office name
		StubServer.find(server.list("staff", "taxpayers"), "taxregcode", "91610103MA6U00011A").put("orgId", "");
		Company_Information info = start(Company_Information.class,
				new Intent().putExtra("entCode", "91610103MA6U00011A"));
		// Waits for the company name before reading the other fields.
		waitFor(() -> text(info, R.id.company_infor_gsname).length() > 0);
		// Because the texts are joined with "|", the empty office name shows as two bars in a row
		// between the address and the officer.
		assertEquals("城东区长乐路18号||刘文静",
				texts(info, R.id.company_infor_scjyjd, R.id.company_infor_gljg, R.id.company_infor_swzgy));
	}
}
