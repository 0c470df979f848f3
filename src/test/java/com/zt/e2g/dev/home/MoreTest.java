/*
 * Checks the more tab for qiye01: each list row and the settings icon start their screens, and the
 * update row shows the new-version dialog. After a new position is saved in PersionInfoActivity,
 * the info row opens with the saved value. Then userType is set to 2, and the list loses its first
 * row.
 */
package com.zt.e2g.dev.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.activity.PersionInfoActivity;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MoreTest extends AppTestBase {

	/**
	 * Clicks row i, lets the posted work run and returns the intent that was started, or null if
	 * none was.
	 */
	private static Intent row(Home home, ListView list, int i) {
		list.performItemClick(null, i, i);
		waitFor(() -> true);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void eachRowOpensItsScreenAndPersonalInfoIsReadAgainAfterASave() {
		signIn("qiye01");
		Home home = HomeTest.open();
		// Home shows the new-version dialog by itself; reset clears it so that later the update
		// row's dialog is the latest one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.reset();
		More more = (More) HomeTest.tab(home, R.id.radio_gd, "more");
		TextView name = (TextView) more.getView().findViewById(R.id.home_more_name);
		waitFor(() -> "王明".equals(name.getText().toString()));
		ListView list = (ListView) more.getView().findViewById(R.id.home_more_list);
		// null at row 4, the update check, which shows a dialog instead of a screen.
		String[] screens = {"UserNetActivity", "PersionInfoActivity", "ModifyPassword", "FeedBackActivity", null, "AboutActivity"};
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null) assertEquals(screens[i], row(home, list, i).getComponent().getClassName().replaceAll(".*\\.", ""));
		}
		click(home, R.id.home_more_setting);
		assertEquals("com.zt.e2g.dev.usercenter.Setting", started(home));
		row(home, list, 4);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("检测到新版本:1.1.0\n更新内容：新增服务页签；修复已知问题",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		PersionInfoActivity info = start(PersionInfoActivity.class, row(home, list, 1));
		assertEquals("王明", ((TextView) info.findViewById(R.id.zt_info_name)).getText().toString());
		type(info, R.id.zt_info_position, "财务总监");
		click(info, R.id.zt_add_new_evevt);
		waitFor(info::isFinishing);
		// Taps the row again until its intent carries the saved position, since More reads the
		// info anew after the save.
		waitFor(() -> "财务总监".equals(row(home, list, 1).getStringExtra("workPos")));

		// 政务网 users have no 企业信息 row
		PreferenceUtils.setPrefString(home, "userType", "2");
		// Leaving for another tab and coming back rebuilds the list for the new userType.
		HomeTest.tab(home, R.id.radio_fw, "service");
		ListView list2 = (ListView) HomeTest.tab(home, R.id.radio_gd, "more").getView().findViewById(R.id.home_more_list);
		assertEquals(5, list2.getCount());
		assertEquals("PersionInfoActivity", row(home, list2, 0).getComponent().getClassName().replaceAll(".*\\.", ""));
	}
}
