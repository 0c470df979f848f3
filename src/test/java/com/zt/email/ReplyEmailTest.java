/*
 * Tests the reply screen opened from a read message, reusing SendEmailTest's helpers for
 * attachments, password changes and waiting on send or cancel. Each test signs in first, because
 * reply() opens message m1 and starts ReplyEmail from the intent the reply tap launched. The tests
 * check that a sent reply reaches the inbox that the draft test expects as the addressee. They
 * also check that failed sends keep the screen open and a draft is saved once the server accepts
 * the account again, and that cancel finishes the screen once recipient and subject are cleared.
 */
package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.TextView;

import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Map;

public class ReplyEmailTest extends MailTestBase {

	/**
	 * The started activity is taken from the read screen's shadow, so the reply tap must be the
	 * last thing that launched an activity there.
	 */
	private static ReplyEmail reply() {
		EmailContentInfor read = EmailContentInforTest.read("m1");
		click(read, R.id.emailcontentinfor_reply);
		return start(ReplyEmail.class, shadowOf(read).getNextStartedActivity());
	}

	@Test
	public void repliesToTheSender() {
		mailSignIn();
		ReplyEmail reply = reply();
		assertEquals("回复邮件", ((TextView) reply.findViewById(R.id.replyemail_title)).getText().toString());
		type(reply, R.id.replyemail_emailcontent, "已按时申报");
		click(reply, R.id.replyemail_send);
		waitFor(reply::isFinishing);
		// The reply is looked up in the inbox of the same address that the draft test later
		// expects as the draft's addressee.
		Map<String, Object> m = newest("swj01@mail.example", "inbox");
		assertEquals("回复：第一季度申报提醒", m.get("subject"));
		assertEquals("已按时申报", m.get("content"));
		assertEquals("qiye01@mail.example", m.get("sender"));
	}

	@Test
	public void aFailedSendStaysAndTheLeaveDialogSavesADraftToTheSender() throws Exception {
		mailSignIn();
		ReplyEmail reply = reply();
		type(reply, R.id.replyemail_emailcontent, "已按时申报");
		SendEmailTest.attachGone(reply, R.id.replyemail_fj_file);
		// With the attached file deleted, both the send and the draft save fail.
		assertEquals("发送失败", SendEmailTest.settle(reply, R.id.replyemail_send, false));
		assertEquals("保存失败", SendEmailTest.settle(reply, R.id.replyemail_cancle, true));
		// Recreating the file under the same name leaves the refused password as the only cause of
		// the next failure.
		new File(Environment.getExternalStorageDirectory(), "已删除.txt").createNewFile();
		SendEmailTest.mailPassword(server, "mail2027");
		assertEquals("发送失败", SendEmailTest.settle(reply, R.id.replyemail_send, false));
		assertFalse(reply.isFinishing());

		// With the password restored the draft save goes through; its toast isn't checked, and the
		// finished screen plus the draft row are the proof.
		SendEmailTest.mailPassword(server, "mail2026");
		SendEmailTest.settle(reply, R.id.replyemail_cancle, true);
		waitFor(reply::isFinishing);
		Map<String, Object> m = newest("qiye01@mail.example", "drafts");
		assertEquals("回复：第一季度申报提醒", m.get("subject"));
		assertEquals("swj01@mail.example", m.get("addressee"));
		assertEquals("已按时申报", m.get("content"));
	}

	@Test
	public void leavesAtOnceOnceTheFieldsAreEmptied() {
		mailSignIn();
		ReplyEmail reply = reply();
		reply.findViewById(R.id.replyemail_sjr).requestFocus();
		click(reply, R.id.replyemail_cancle);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Only recipient and subject are cleared, and that is enough for the second cancel to
		// finish the screen without any dialog button being pressed.
		for (int field : new int[] {R.id.replyemail_sjr, R.id.replyemail_theme}) type(reply, field, "");
		click(reply, R.id.replyemail_cancle);
		waitFor(reply::isFinishing);
	}
}
