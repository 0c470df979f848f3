/*
 * forward() opens inbox mail m1, taps forward, and fills in a recipient and a note in RepeatEmail.
 * The first test sends and checks the mail delivered to the recipient. The second makes sending
 * and saving fail and checks the screen stays open. After the password is restored, the leave
 * dialog saves a draft that keeps the forward's subject, recipient, text and attachments.
 */
package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.zt.e2g.sx.R;

import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.Map;

public class RepeatEmailTest extends MailTestBase {

	private static RepeatEmail forward() {
		EmailContentInfor read = EmailContentInforTest.read("m1");
		click(read, R.id.emailcontentinfor_forward);
		RepeatEmail forward = start(RepeatEmail.class, shadowOf(read).getNextStartedActivity());
		type(forward, R.id.replyemail_sjr, "swj01@mail.example");
		type(forward, R.id.replyemail_emailcontent, "请看附件");
		return forward;
	}

	@Test
	public void forwardsWithTheOriginalTextAndAttachment() {
		mailSignIn();
		RepeatEmail forward = forward();
		click(forward, R.id.replyemail_send);
		waitFor(forward::isFinishing);
		Map<String, Object> m = newest("swj01@mail.example", "inbox");
		// The forward's subject is the original prefixed with "转发：". Its content is the note,
		// "</br>", then the original HTML.
		assertEquals("转发：第一季度申报提醒", m.get("subject"));
		assertEquals("请看附件</br><p>请于4月15日前完成第一季度增值税申报。</p>", m.get("content"));
		Map<?, ?> file = (Map<?, ?>) ((List<?>) m.get("files")).get(0);
		assertEquals("申报须知.png", file.get("name"));
		// The original attachment is forwarded by its name and stored url.
		assertEquals("http://mobile.example:8070/pic/shenbao.png", file.get("url"));
	}

	@Test
	public void aFailedSendStaysAndTheLeaveDialogSavesADraft() throws Exception {
		mailSignIn();
		RepeatEmail forward = forward();
		SendEmailTest.attachGone(forward, R.id.replyemail_fj_file);
		assertEquals("发送失败", SendEmailTest.settle(forward, R.id.replyemail_send, false));
		assertEquals("保存失败", SendEmailTest.settle(forward, R.id.replyemail_cancle, true));
		// Creates this file in the storage root before the next tries. The draft saved at the end
		// carries two attachments.
		new File(Environment.getExternalStorageDirectory(), "已删除.txt").createNewFile();
		SendEmailTest.mailPassword(server, "mail2027");
		// A wrong server password makes this send fail as well, and the screen stays open.
		assertEquals("发送失败", SendEmailTest.settle(forward, R.id.replyemail_send, false));
		assertFalse(forward.isFinishing());

		SendEmailTest.mailPassword(server, "mail2026");
		// With the password restored, leaving through the dialog with saving succeeds and finishes
		// the screen.
		SendEmailTest.settle(forward, R.id.replyemail_cancle, true);
		waitFor(forward::isFinishing);
		Map<String, Object> m = newest("qiye01@mail.example", "drafts");
		assertEquals("转发：第一季度申报提醒", m.get("subject"));
		assertEquals("swj01@mail.example", m.get("addressee"));
		assertEquals("请看附件</br><p>请于4月15日前完成第一季度增值税申报。</p>", m.get("content"));
		assertEquals(2, ((List<?>) m.get("files")).size());
	}
}
