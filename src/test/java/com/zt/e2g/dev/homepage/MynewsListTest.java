/*
 * Stores two messages in MynewsDB and checks that MynewsList shows both and labels a consultation
 * row. A risk message opens as ContentDetial with its action and title and is then dropped as
 * read; the list shows this after a pause and resume.
 */
package com.zt.e2g.dev.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;
import com.zt.email.DB.MynewsDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MynewsListTest extends AppTestBase {

	@Test
	public void aMessageOpensItsItemAndIsThenRead() {
		signIn("swj01");
		MynewsDB db = new MynewsDB(RuntimeEnvironment.getApplication());
		db.open();
		db.insert("3021", "进项税额转出异常", "1001", "2026-04-18");
		db.insert("6001", "企业所得税汇算咨询", "2002", "2026-04-20");
		ActivityController<MynewsList> c = Robolectric.buildActivity(MynewsList.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.home_mynews_list);
		assertEquals(2, list.getCount());
		// Builds row 1's view through the adapter to read its labels without laying out the list.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("咨询 企业所得税汇算咨询", ((TextView) row.findViewById(R.id.mynewslist_item_sort)).getText() + " "
				+ ((TextView) row.findViewById(R.id.mynewslist_item_title)).getText());

		list.performItemClick(null, 0, 0);
		Intent risk = shadowOf(c.get()).getNextStartedActivity();
		assertEquals("ContentDetial 3021 getRemiRiskData 我的风险", risk.getComponent().getClassName().replaceAll(".*\\.", "")
				+ " " + risk.getStringExtra("mId") + " " + risk.getStringExtra("action") + " "
				+ PreferenceUtils.getPrefString(c.get(), "DETIAL_TITLE", ""));
		// Resuming reads the messages again; only the unread 6001 message is left, and it opens
		// ProblemConsultDetial.
		c.pause().resume();
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("com.zt.e2g.dev.activity.ProblemConsultDetial", started(c.get()));
	}
}
