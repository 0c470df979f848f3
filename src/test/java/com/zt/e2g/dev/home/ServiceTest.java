/*
 * Taps every cell of the service grid for swj01 and records for each cell the screen started, its
 * tag and action extras and the extModuleId preference the tap stores, then compares all thirteen
 * against one expected list. With userType set to 1 the grid has 11 cells.
 */
package com.zt.e2g.dev.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ServiceTest extends AppTestBase {

	@Test
	public void eachServiceOpensItsScreenAndStaffToolsAreForTaxOfficeUsers() {
		signIn("swj01");
		Home home = HomeTest.open();
		GridView grid = (GridView) HomeTest.tab(home, R.id.radio_fw, "service").getView().findViewById(R.id.home_service_grid);
		List<String> opened = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			grid.performItemClick(null, i, i);
			Intent next = shadowOf(home).getNextStartedActivity();
			// The item's toString is the cell's label; get reads the tag extra whatever its type,
			// e.g. 3 for 投诉举报.
			opened.add(grid.getItemAtPosition(i) + ":" + next.getComponent().getClassName().replaceAll(".*\\.", "") + " "
					+ next.getExtras().get("tag") + " " + next.getStringExtra("action") + " "
					+ PreferenceUtils.getPrefString(home, "extModuleId", ""));
		}
		assertEquals("[办税指南:TaxGuideActivity null null 6001, 电子日历:CalendarFragment null null 6002, "
				+ "户外导图:MapFragment null null 6003, 税务咨询:ProblemConsultActivity null getInteQuestionItemList 2002, "
				+ "投诉举报:OpinionFragment 3 getInteComplainItemList 2004, 问题库:ProblemsFragment null getInteQuestionlibItemList 2006, "
				+ "局长信箱:OpinionFragment 4 getInteLeadermailItemList 2007, 咨询热线:TelephoneActivity null null 2008, "
				+ "纳税人意见:OpinionFragment 5 getInteOpinionItemList 2009, 常用应用:MyProgram null null 3001, "
				+ "企业查询:SearchActivity business getEntItemList 3001, 一户式:Search null null 3001, "
				+ "税收统计:Tax_Statistics null null 3001]", opened.toString());

		PreferenceUtils.setPrefString(home, "userType", "1");
		// Going to another tab and back rebuilds the grid for the new userType.
		HomeTest.tab(home, R.id.radio_gd, "more");
		grid = (GridView) HomeTest.tab(home, R.id.radio_fw, "service").getView().findViewById(R.id.home_service_grid);
		assertEquals(11, grid.getCount());
	}
}
