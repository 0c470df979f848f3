/*
 * Opens OutBox on each box it shows, chosen by the "bz" extra, and checks what each row action
 * does there. In the sent box, delete moves a mail to "delete", while mark read flips to unread
 * and the mail stays put. A draft opens CGXinfor. In the deleted box, delete removes the record
 * for good. A spam mail opens with the extras "rubbish" and "DustbinBox". Two search tests mirror
 * InBoxTest: the box still deletes after a cancelled search, and an empty box closes its search.
 */
package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class OutBoxTest extends MailTestBase {

	private OutBox open(String bz) {
		mailSignIn();
		return start(OutBox.class, new Intent(RuntimeEnvironment.getApplication(), OutBox.class).putExtra("bz", bz));
	}

	@Test
	public void sentBoxMarksAfterADeleteAndSearches() {
		OutBox sent = open("outbox");
		ListView list = sent.findViewById(R.id.outbox_listview);
		waitFor(() -> rows(list) == 2);
		// Menu item 1 deletes. The sent box first drops m13, leaving m7.
		swipeMenu(list, 0, 1);
		waitFor(() -> rows(list) == 1);
		assertEquals("delete", mail("m13").get("boxId"));
		swipeMenu(list, 0, 0);
		waitFor(() -> "标记未读".equals(toast()));
		// On an already-read sent mail, item 0 sets the flag back to "0" and the mail stays in
		// outbox.
		assertEquals("0", mail("m7").get("flag"));
		assertEquals("outbox", mail("m7").get("boxId"));

		click(sent, R.id.outbox_sousuo);
		ListView results = popup(R.id.soussuopopwindwow_listView);
		this.<TextView>popup(R.id.soussuopopwindwow_edittext).setText("报表");
		waitFor(() -> rows(results) == 1);
		clickRow(list, 0);
		assertEquals("m7", shadowOf(sent).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void draftsOpenTheEditorAndTheDeletedBoxDeletesForGood() {
		OutBox drafts = open("DraftBox");
		ListView list = drafts.findViewById(R.id.outbox_listview);
		waitFor(() -> rows(list) == 1);
		clickRow(list, 0);
		Intent edit = shadowOf(drafts).getNextStartedActivity();
		assertEquals(CGXinfor.class.getName(), edit.getComponent().getClassName());
		assertEquals("m8", edit.getStringExtra("id"));

		OutBox deleted = open("deletebox");
		ListView gone = deleted.findViewById(R.id.outbox_listview);
		waitFor(() -> rows(gone) == 1);
		swipeMenu(gone, 0, 1);
		waitFor(() -> rows(gone) == 0);
		// In the deleted box, delete removes the record from the server altogether.
		assertNull(mail("m9"));

		OutBox spam = open("DustbinBox");
		ListView rubbish = spam.findViewById(R.id.outbox_listview);
		waitFor(() -> rows(rubbish) == 1);
		clickRow(rubbish, 0);
		Intent read = shadowOf(spam).getNextStartedActivity();
		assertEquals("m10", read.getStringExtra("id"));
		assertEquals("rubbish", read.getStringExtra("boxId"));
		// A spam mail is opened with box "rubbish" and with the box name passed again as "flage".
		assertEquals("DustbinBox", read.getStringExtra("flage"));
	}

	@Test
	public void afterASearchTheSentBoxStillDeletes() {
		OutBox sent = open("outbox");
		ListView list = sent.findViewById(R.id.outbox_listview);
		waitFor(() -> rows(list) == 2);
		click(sent, R.id.outbox_sousuo);
		ListView results = popup(R.id.soussuopopwindwow_listView);
		TextView key = popup(R.id.soussuopopwindwow_edittext);
		key.setText("qiye01");
		// "qiye01" and then "报表" are typed quickly. The single result must still stand a second
		// later.
		key.setText("报表");
		waitFor(() -> rows(results) == 1);
		long t = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() > t + 1000);
		assertEquals(1, rows(results));
		popup(R.id.soussuopopwindwow_cancle).performClick();

		swipeMenu(list, 0, 1);
		waitFor(() -> rows(list) == 1);
	}

	@Test
	public void anEmptyBoxClosesItsSearch() {
		// Moves the only spam mail out before the box loads, so DustbinBox opens empty.
		mail("m10").put("boxId", "delete");
		OutBox spam = open("DustbinBox");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(spam, R.id.outbox_sousuo);
		popup(R.id.soussuopopwindwow_listView_ll).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
