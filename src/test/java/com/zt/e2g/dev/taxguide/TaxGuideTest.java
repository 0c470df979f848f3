/*
 * Drives the tax-guide screen, which builds its tabs from a "data" extra fetched the way the home
 * page fetches it. The tests check list paging, the guide detail screen with its picture, a row
 * tapped during a refresh, and that the tabs come back after recreation. The texts helper joins
 * view texts with "|" so that one assertion covers many fields, and other screen tests import it.
 */
package com.zt.e2g.dev.taxguide;

import static com.zt.e2g.dev.taxinformation.TaxInforTest.fetch;
import static com.zt.e2g.dev.taxinformation.TaxInforTest.rows;
import static com.zt.e2g.dev.taxinformation.TaxInforTest.tab;
import static com.zt.e2g.dev.taxinformation.TaxInforTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.activity.ImageShower;
import com.zt.e2g.dev.activity.TaxGuideDetialActivity;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TaxGuideTest extends AppTestBase {

	/** The texts of the given views, joined with "|". */
	public static String texts(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		// A separator goes in front of each text except when the builder is still empty, so views
		// showing "x", "y" and "z" give "x|y|z".
		for (int id : ids) s.append(s.length() == 0 ? "" : "|").append(((TextView) a.findViewById(id)).getText());
		return s.toString();
	}

	/** Checks the guide's screen shows every field of guide 4511 (扣缴义务人登记) and its picture. */
	private static TaxGuideDetialActivity guide4511(Intent next) {
		assertEquals(TaxGuideDetialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4511", next.getStringExtra("mId"));
		TaxGuideDetialActivity d = start(TaxGuideDetialActivity.class, next);
		// Waits for the picture to become visible before reading the fields. Line breaks are then
		// removed from the joined text, so that multi-line fields compare against a one-line
		// expectation.
		waitFor(() -> d.findViewById(R.id.zt_tax_image).getVisibility() == View.VISIBLE);
		assertEquals("扣缴义务人登记|示例市税务局第一税务分局|税务登记|纳税人|即时办结|否|办理扣缴义务人登记的纳税人|经办人身份证件"
				+ "|申请、受理、办结|《中华人民共和国税收征收管理法》|可网上办理|http://etax.example/|办税服务厅1-6号窗口",
				texts(d, R.id.zt_detial_head_layout_text, R.id.zt_taxguide_acceptOrgName, R.id.zt_taxguide_type,
						R.id.zt_taxguide_target, R.id.zt_taxguide_dealTimeDescribe, R.id.zt_taxguide_isMoney,
						R.id.zt_taxguide_dealConditions, R.id.zt_taxguide_needMaterial, R.id.zt_taxguide_workflow,
						R.id.zt_taxguide_workAccording, R.id.zt_taxguide_comment, R.id.zt_taxguide_onlineDealUrl,
						R.id.zt_taxguide_windowName).replace("\n", ""));
		return d;
	}

	@Test
	public void aTabPerTypeLoadMoreShowsTheAddedRowsAndAGuideShowsEveryFieldAndItsPicture() {
		signIn("swj01");
		Intent home = new Intent(RuntimeEnvironment.getApplication(), TaxGuide.class);
		// The tab names come from the extra: the first name is the screen title and the other
		// three are tab titles, as tabs() builds them.
		TaxGuide a = start(TaxGuide.class, home.putExtra("data", fetch(HttpUrl.SERVICE_PATH,
				"getServTaxguideTypeItemList")));
		assertEquals("办税指南,税务登记,发票办理,申报纳税", tabs(a));
		ListView list = (ListView) tab(a, 0).findViewById(R.id.newremind_listview);
		waitFor(() -> rows(list) == 10);
		// The last adapter position is the footer, so clicking its view asks for the next page;
		// one more guide arrives, which takes the data rows from 10 to 11.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		waitFor(() -> rows(list) == 11);
		// Position 11 holds the added guide. The logo text asserted for it is the first character
		// of its title, 扣 from 扣缴义务人登记.
		View row = list.getAdapter().getView(11, null, list);
		assertEquals("扣缴义务人登记", ((TextView) row.findViewById(R.id.zt_tax_list_times)).getText());
		assertEquals("扣", ((TextView) row.findViewById(R.id.zt_tax_logo)).getText());

		list.performItemClick(row, 11, 11);
		TaxGuideDetialActivity d = guide4511(shadowOf(a).getNextStartedActivity());
		// Tapping the picture starts the image viewer, and the test waits until that viewer's
		// image view has a drawable.
		click(d, R.id.zt_taxguide_picUrl);
		ImageShower shower = start(ImageShower.class, shadowOf(d).getNextStartedActivity());
		waitFor(() -> ((ImageView) shower.findViewById(R.id.zt_show_image)).getDrawable() != null);
	}

	@Test
	public void aRowTappedWhileRefreshingOpensAndTheTabsSurviveRecreation() {
		signIn("swj01");
		Intent home = new Intent(RuntimeEnvironment.getApplication(), TaxGuide.class);
		ActivityController<TaxGuide> c = Robolectric.buildActivity(TaxGuide.class, home.putExtra("data",
				fetch(HttpUrl.SERVICE_PATH, "getServTaxguideTypeItemList"))).setup();
		ListView list = (ListView) tab(c.get(), 0).findViewById(R.id.newremind_listview);
		waitFor(() -> rows(list) == 10);
		// The row is tapped while the pull-to-refresh is still under way, and it must still start
		// the detail screen with that row's title.
		pull(list);
		list.performItemClick(null, 1, 1);
		assertEquals("设立登记", shadowOf(c.get()).getNextStartedActivity().getStringExtra("title"));

		// turned: the system makes the tabs again from what it kept
		c.recreate();
		ListView again = (ListView) tab(c.get(), 0).findViewById(R.id.newremind_listview);
		// After recreation, the first tab is looked up again on the new activity instance and must
		// load its ten rows again.
		waitFor(() -> rows(again) == 10);
	}
}
