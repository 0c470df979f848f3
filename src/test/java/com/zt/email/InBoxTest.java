package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.e2g.sx.R;

import org.junit.Test;

public class InBoxTest extends MailTestBase {

	@Test
	public void pagesMarksDeletesAndOpensMail() {
		mailSignIn();
		InBox inbox = start(InBox.class);
		ListView list = inbox.findViewById(R.id.outbox_listview);
		waitFor(() -> rows(list) == 5);
		loadMore(list);
		waitFor(() -> rows(list) == 6);

		swipeMenu(list, 0, 0);
		waitFor(() -> "标记已读".equals(toast()));
		assertEquals("1", mail("m1").get("flag"));
		waitFor(() -> rows(list) == 5);
		swipeMenu(list, 1, 1);
		waitFor(() -> rows(list) == 4);
		assertEquals("delete", mail("m2").get("boxId"));

		clickRow(list, 0);
		Intent open = shadowOf(inbox).getNextStartedActivity();
		assertEquals(EmailContentInfor.class.getName(), open.getComponent().getClassName());
		assertEquals("m1", open.getStringExtra("id"));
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
		assertEquals(5, rows(list));
		clickRow(results, 0);
		assertEquals("m1", shadowOf(inbox).getNextStartedActivity().getStringExtra("id"));
	}
}
