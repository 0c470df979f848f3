/*
 * Opens HomeActivity for the signed-in mail account and checks its title, account line, folder
 * list and the contacts it stores locally. It then follows the inbox button and a folder tap,
 * checking the "bz" extra that OutBox receives. Two tests work the search popup. Typing alone
 * brings results, and the fjr and sjr buttons narrow them. When two keywords are typed quickly,
 * only the later one's results may stay, even after the earlier reply could have arrived.
 */
package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.e2g.sx.R;
import com.zt.email.DB.MyPersonDB;

import org.junit.Test;

public class HomeActivityTest extends MailTestBase {

	@Test
	public void showsTheAccountAndFoldersAndOpensThem() {
		mailSignIn();
		HomeActivity home = start(HomeActivity.class);
		ListView folders = home.findViewById(R.id.homeactivity_MyListView);
		waitFor(() -> folders.getCount() == 1);
		assertEquals("企业一的邮箱", ((TextView) home.findViewById(R.id.home_title)).getText().toString());
		assertEquals("qiye01@mail.example", ((TextView) home.findViewById(R.id.home_zh_tv)).getText().toString());
		MyPersonDB contacts = new MyPersonDB(home);
		contacts.open();
		// Home fills the local contact table as it loads, so the test waits until the table holds
		// seven rows.
		waitFor(() -> contacts.getAll().getCount() == 7);

		click(home, R.id.home_sjx);
		assertEquals(InBox.class.getName(), started(home));
		// The folder's id travels as "bz". The test starts that intent as OutBox to check it lists
		// the folder's one mail under the folder name.
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		Intent box = shadowOf(home).getNextStartedActivity();
		assertEquals("b1", box.getStringExtra("bz"));
		OutBox work = start(OutBox.class, box);
		ListView list = work.findViewById(R.id.outbox_listview);
		waitFor(() -> rows(list) == 1);
		assertEquals("工作", ((TextView) work.findViewById(R.id.outbox_title)).getText().toString());
	}

	@Test
	public void searchesAllMailAndOpensTheTappedResult() {
		mailSignIn();
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.email_home_sousuo);
		ListView results = popup(R.id.soussuopopwindwow_listView);
		this.<TextView>popup(R.id.soussuopopwindwow_edittext).setText("张三");
		// No search button is tapped: the results follow the text as it changes.
		waitFor(() -> rows(results) == 4);
		popup(R.id.soussuopopwindwow_fjr).performClick();
		waitFor(() -> rows(results) == 2);
		clickRow(results, 1);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("m11", open.getStringExtra("id"));
	}

	@Test
	public void searchShowsTheLastKeywordFromItsFirstPage() {
		mailSignIn();
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.email_home_sousuo);
		ListView results = popup(R.id.soussuopopwindwow_listView);
		TextView key = popup(R.id.soussuopopwindwow_edittext);
		key.setText("税");
		// Two keywords in a row. After the three results of the second arrive, the test waits a
		// further second and checks they were not replaced by a late answer for the first.
		key.setText("税务局");
		waitFor(() -> rows(results) == 3);
		long t = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() > t + 1000);
		assertEquals(3, rows(results));

		key.setText("qiye01");
		// Five results make one page. loadMore doubles this to ten, and the sjr button starts
		// again from a single page.
		waitFor(() -> rows(results) == 5);
		loadMore(results);
		waitFor(() -> rows(results) == 10);
		popup(R.id.soussuopopwindwow_sjr).performClick();
		waitFor(() -> rows(results) == 5);
	}
}
