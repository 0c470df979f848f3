/*
 * Tests the compose screen, and holds helpers that ReplyEmailTest reuses. The first test checks
 * the field messages in order, then sends with a cc and an attachment, and follows the copies to
 * three mailboxes and the uploaded bytes on the server. The second shows that a refused or failed
 * send or draft save keeps the screen open and delivers nothing. mailPassword edits the server's
 * account list, attachGone feeds a file result into any screen, and settle taps a button and reads
 * the resulting toast.
 */
package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class SendEmailTest extends MailTestBase {

	@Test
	public void checksEachFieldThenSendsToAndCcWithAnAttachment() throws Exception {
		mailSignIn();
		SendEmail send = start(SendEmail.class);
		// fields, values and messages are read by the same index: each step types values[i] into
		// fields[i], and a non-null messages[i] means tapping send must toast it. For example, i=0
		// shows that a lone comma counts as an empty recipient, i=1 that a name without a domain
		// is rejected, and i=2 has no tap because the recipient is now valid. At i=5 the subject
		// is filled, so the missing content is what gets reported.
		int[] fields = {R.id.sendemail_sjr, R.id.sendemail_sjr, R.id.sendemail_sjr, R.id.sendemail_csr,
				R.id.sendemail_csr, R.id.sendemail_theme};
		String[] values = {",", "swj01", "swj01@mail.example", "qiye01", "qiye01@mail.example", "季度报表"};
		String[] messages = {"收件人不能为空", "收件人格式不正确", null, "抄送人人格式不正确", "邮件主题不能为空", "邮件内容不能为空"};
		for (int i = 0; i < fields.length; i++) {
			type(send, fields[i], values[i]);
			if (messages[i] != null) {
				click(send, R.id.sendemail_send);
				assertEquals(messages[i], toast());
			}
		}
		type(send, R.id.sendemail_emailcontent, "报表见附件");
		// The file is written before the attach tap so the explorer can list it; the test relies
		// on it being row 0 of the explorer's list.
		Files.write(new File(Environment.getExternalStorageDirectory(), "报表.txt").toPath(), "第一季度".getBytes("UTF-8"));
		click(send, R.id.sendemail_fj_file);
		Intent ask = shadowOf(send).getNextStartedActivity();
		FileExplorerActivity explorer = start(FileExplorerActivity.class, ask);
		((ListView) explorer.findViewById(R.id.fileexplorer_listview)).performItemClick(null, 0, 0);
		// Hands the explorer's result intent back to the compose screen with result code 1, the
		// same code attachGone uses.
		shadowOf(send).receiveResult(ask, 1, shadowOf(explorer).getResultIntent());

		click(send, R.id.sendemail_send);
		waitFor(send::isFinishing);
		assertEquals("发送成功", toast());
		// The cc address is also the sender's, so the sender gets both an outbox copy and an inbox
		// copy.
		for (String[] copy : new String[][] {{"swj01", "inbox"}, {"qiye01", "outbox"}, {"qiye01", "inbox"}}) {
			Map<String, Object> m = newest(copy[0] + "@mail.example", copy[1]);
			assertEquals("季度报表", m.get("subject"));
			assertEquals("swj01@mail.example", m.get("addressee"));
			assertEquals("qiye01@mail.example", m.get("carbonCopy"));
			Map<?, ?> file = (Map<?, ?>) ((List<?>) m.get("files")).get(0);
			assertEquals("报表.txt", file.get("name"));
			String url = file.get("url").toString();
			// The last path segment of the attachment URL is the key into server.files; for
			// example, a URL ending in /abc reads the bytes stored under abc.
			assertEquals("第一季度", new String(server.files.get(url.substring(url.lastIndexOf('/') + 1)), "UTF-8"));
		}
	}

	/** Changes qiye01's mail password on the server (the screen keeps the old one, so the server refuses it). */
	static void mailPassword(StubServer server, String pwd) {
		StubServer.find(server.list("mail", "accounts"), "userName", "qiye01").put("userPwd", pwd);
	}

	/** Attaches a file picked in the file explorer that is gone by the time the mail goes. */
	static void attachGone(Activity screen, int button) {
		File gone = new File(Environment.getExternalStorageDirectory(), "已删除.txt");
		// Deleting first makes sure the file is missing whatever ran before; the result of delete
		// is ignored, so a file that never existed is fine too.
		gone.delete();
		click(screen, button);
		// The explorer is never started; the intent carries the FILEPATH and NAME extras that a
		// real pick would return.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 1,
				new Intent().putExtra("FILEPATH", gone.getPath()).putExtra("NAME", gone.getName()));
	}

	/** Taps send, or cancel then 保存草稿, and waits until that button is enabled again; returns the toast. */
	static String settle(Activity screen, int button, boolean draft) {
		click(screen, button);
		if (draft) ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Waits on the button instead of isFinishing because a failed attempt leaves the screen
		// open.
		waitFor(() -> screen.findViewById(button).isEnabled());
		return toast();
	}

	@Test
	public void aRefusedOrFailedSendOrSaveKeepsTheMail() {
		mailSignIn();
		SendEmail send = start(SendEmail.class);
		type(send, R.id.sendemail_sjr, "swj01@mail.example");
		type(send, R.id.sendemail_theme, "季度报表");
		type(send, R.id.sendemail_emailcontent, "报表见附件");
		mailPassword(server, "mail2027");
		assertEquals("发送失败", settle(send, R.id.sendemail_send, false));
		// The password is restored before the missing file is attached, so the missing file is the
		// only cause of the second failure.
		mailPassword(server, "mail2026");
		attachGone(send, R.id.sendemail_fj_file);
		assertEquals("发送失败", settle(send, R.id.sendemail_send, false));
		assertEquals("保存失败", settle(send, R.id.sendemail_cancle, true));
		assertFalse(send.isFinishing());
		assertFalse("季度报表".equals(newest("swj01@mail.example", "inbox").get("subject")));
	}
}
