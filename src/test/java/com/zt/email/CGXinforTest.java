/*
 * Opens the stored draft m8 in CGXinfor with the mail account signed in, and checks that its
 * recipient, subject, HTML body and single attachment come back. Each test then takes one way out
 * of the draft. Sending puts the typed text in front of the old body. The leave dialog's negative
 * button saves the edits into the same record. A failed send or save leaves the screen open and
 * the record unchanged. Once the To and subject fields are empty, leaving needs no dialog.
 * Failures come from the shared SendEmailTest helpers: a wrong server password or a missing
 * attachment file.
 */
package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.zt.e2g.sx.R;
import com.zt.email.view.CloudEditText;
import com.zt.email.view.HorizontalListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CGXinforTest extends MailTestBase {

	private CGXinfor openDraft() {
		mailSignIn();
		CGXinfor draft = start(CGXinfor.class, new Intent(RuntimeEnvironment.getApplication(), CGXinfor.class).putExtra("id", "m8"));
		// The fields are filled only when the draft's load returns, so the helper waits for a
		// non-empty subject.
		waitFor(() -> ((EditText) draft.findViewById(R.id.sendemail_theme)).getText().length() > 0);
		return draft;
	}

	@Test
	public void opensADraftAndSendsItWithTheOldTextAndAttachment() {
		CGXinfor draft = openDraft();
		assertEquals("本月对账单", ((EditText) draft.findViewById(R.id.sendemail_theme)).getText().toString());
		assertEquals(Arrays.asList("zhangsan@mail.example"),
				((CloudEditText) draft.findViewById(R.id.sendemail_sjr)).getAllReturnStringList());
		assertEquals("<p>附件为本月对账单。</p>",
				shadowOf((WebView) draft.findViewById(R.id.sendemail__mailcontent)).getLastLoadDataWithBaseURL().data);
		assertEquals(1, ((HorizontalListView) draft.findViewById(R.id.sendemail_fj_hlistview)).getCount());

		type(draft, R.id.sendemail_emailcontent, "请查收");
		click(draft, R.id.sendemail_send);
		waitFor(draft::isFinishing);
		Map<String, Object> sent = newest("qiye01@mail.example", "outbox");
		// The new text and the draft's stored HTML are joined with "</br>", and the attachment
		// keeps its stored url.
		assertEquals("请查收</br><p>附件为本月对账单。</p>", sent.get("content"));
		assertEquals("http://mobile.example:8070/pic/duizhang.png", ((Map<?, ?>) ((List<?>) sent.get("files")).get(0)).get("url"));
	}

	@Test
	public void savesTheEditedDraftInPlace() {
		CGXinfor draft = openDraft();
		type(draft, R.id.sendemail_theme, "本月对账单（修订）");
		click(draft, R.id.sendemail_cancle);
		// The negative button of the leave dialog saves. The record m8 is then checked for the new
		// subject with the old recipient and attachment kept.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(draft::isFinishing);
		assertEquals("本月对账单（修订）", mail("m8").get("subject"));
		assertEquals("zhangsan@mail.example", mail("m8").get("addressee"));
		assertEquals(1, ((List<?>) mail("m8").get("files")).size());
	}

	@Test
	public void aFailedSendOrSaveKeepsTheDraft() {
		CGXinfor draft = openDraft();
		type(draft, R.id.sendemail_emailcontent, "请查收");
		// A different password on the server makes the send fail. It is restored before the second
		// try, which fails because the attachment file is missing.
		SendEmailTest.mailPassword(server, "mail2027");
		assertEquals("发送失败", SendEmailTest.settle(draft, R.id.sendemail_send, false));
		SendEmailTest.mailPassword(server, "mail2026");
		SendEmailTest.attachGone(draft, R.id.sendemail_fj_file);
		assertEquals("发送失败", SendEmailTest.settle(draft, R.id.sendemail_send, false));
		// Saving with the missing attachment fails too. The activity stays open and the stored
		// content is still the original.
		assertEquals("保存失败", SendEmailTest.settle(draft, R.id.sendemail_cancle, true));
		assertFalse(draft.isFinishing());
		assertEquals("<p>附件为本月对账单。</p>", mail("m8").get("content"));
	}

	@Test
	public void leavesAtOnceOnceTheFieldsAreEmptied() {
		CGXinfor draft = openDraft();
		click(draft, R.id.sendemail_cancle);
		// The positive button closes the dialog and the draft stays open. Emptying recipient and
		// subject then lets the next cancel finish at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int field : new int[] {R.id.sendemail_sjr, R.id.sendemail_theme}) type(draft, field, "");
		click(draft, R.id.sendemail_cancle);
		waitFor(draft::isFinishing);
	}
}
