/*
 * Exercises InBox's paged list with swipe menus, row opening and the search popup. A page holds
 * five mails and the footer loads the sixth. Swipe menu item 0 marks a mail read and item 1
 * deletes it; each is checked both on the list and on the server record. Search results page on
 * their own, leaving the inbox list at its count. After the search is cancelled, the inbox still
 * pages and deletes. With no inbox mail, tapping the popup's list area closes the popup.
 */
package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class InBoxTest extends MailTestBase {

	@Test
	public void pagesMarksDeletesAndOpensMail() {
		mailSignIn();
		InBox inbox = start(InBox.class);
		ListView list = inbox.findViewById(R.id.outbox_listview);
		waitFor(() -> rows(list) == 5);
		loadMore(list);
		// The first page holds five rows and the footer click adds the sixth and last inbox mail.
		waitFor(() -> rows(list) == 6);

		swipeMenu(list, 0, 0);
		waitFor(() -> "标记已读".equals(toast()));
		assertEquals("1", mail("m1").get("flag"));
		// After being marked read, the row leaves the list, dropping it from six rows to five.
		waitFor(() -> rows(list) == 5);
		swipeMenu(list, 1, 1);
		waitFor(() -> rows(list) == 4);
		// Deleting moves m2 into the "delete" box, and its row leaves the list.
		assertEquals("delete", mail("m2").get("boxId"));

		clickRow(list, 0);
		Intent open = shadowOf(inbox).getNextStartedActivity();
		assertEquals(EmailContentInfor.class.getName(), open.getComponent().getClassName());
		assertEquals("m1", open.getStringExtra("id"));
		// The reader is told which box the mail came from as well as its id.
		assertEquals("inbox", open.getStringExtra("boxId"));
	}

	@Test
	public void searchPagesByPageNumAndLeavesTheInboxList() {
		mailSignIn();
		InBox inbox = start(InBox.class);
		ListView list = inbox.findViewById(R.id.outbox_listview);
		waitFor(() -> rows(list) == 5);
		click(inbox, R.id.outbox_sousuo);
		ListView results = popup(R.id.soussuopopwindwow_listView);
		this.<TextView>popup(R.id.soussuopopwindwow_edittext).setText("qiye01");
		waitFor(() -> rows(results) == 5);
		loadMore(results);
		waitFor(() -> rows(results) == 6);
		popup(R.id.soussuopopwindwow_sjr).performClick();
		waitFor(() -> rows(results) == 5);
		// Paging and narrowing the search results leave the inbox list's own rows untouched.
		assertEquals(5, rows(list));
		clickRow(results, 0);
		assertEquals("m1", shadowOf(inbox).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void afterASearchTheInboxStillPagesAndDeletes() {
		mailSignIn();
		InBox inbox = start(InBox.class);
		ListView list = inbox.findViewById(R.id.outbox_listview);
		waitFor(() -> rows(list) == 5);
		click(inbox, R.id.outbox_sousuo);
		ListView results = popup(R.id.soussuopopwindwow_listView);
		TextView key = popup(R.id.soussuopopwindwow_edittext);
		key.setText("税");
		// "税" and then "张三" are typed back to back. The wait a second later checks that the single
		// result for the second keyword outlives any late reply for the first.
		key.setText("张三");
		waitFor(() -> rows(results) == 1);
		long t = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() > t + 1000);
		assertEquals(1, rows(results));
		popup(R.id.soussuopopwindwow_cancle).performClick();

		loadMore(list);
		waitFor(() -> rows(list) == 6);
		swipeMenu(list, 0, 1);
		waitFor(() -> rows(list) == 5);
	}

	@Test
	public void anEmptyInboxClosesItsSearch() {
		mailSignIn();
		// Removes every inbox mail on the server before the screen loads, so the list comes back
		// empty.
		server.list("mail", "mails").removeIf(m -> "inbox".equals(m.get("boxId")));
		InBox inbox = start(InBox.class);
		// The test waits for the loading dialog to close, so the search opens on a finished, empty
		// list.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(inbox, R.id.outbox_sousuo);
		popup(R.id.soussuopopwindwow_listView_ll).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
