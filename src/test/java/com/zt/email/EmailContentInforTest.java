/*
 * read() starts EmailContentInfor for an inbox mail by id, as InBox does, and waits until the
 * subject is filled. Other tests reuse read() to reach the screen. The test checks the sender
 * line, the HTML body and the attachment label. It then checks that opening marks the mail read,
 * that next shows the following mail and that delete finishes the screen.
 */
package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EmailContentInforTest extends MailTestBase {

	/** Opens a mail of the inbox as InBox does, once it has loaded. */
	static EmailContentInfor read(String id) {
		EmailContentInfor read = start(EmailContentInfor.class, new Intent(RuntimeEnvironment.getApplication(),
				EmailContentInfor.class).putExtra("id", id).putExtra("boxId", "inbox"));
		// The subject stays empty until the mail's load returns, so a non-empty subject marks the
		// screen as ready.
		waitFor(() -> subject(read).length() > 0);
		return read;
	}

	static String subject(EmailContentInfor read) {
		return ((TextView) read.findViewById(R.id.emailcontentinfor_subject)).getText().toString();
	}

	@Test
	public void showsTheMailMarksItReadGoesToTheNextAndDeletes() {
		mailSignIn();
		EmailContentInfor read = read("m1");
		assertEquals("第一季度申报提醒", subject(read));
		assertEquals("发件人：税务局<swj01@mail.example>",
				((TextView) read.findViewById(R.id.emailcontentinfor_sender)).getText().toString());
		assertEquals("<p>请于4月15日前完成第一季度增值税申报。</p>",
				shadowOf((WebView) read.findViewById(R.id.emailcontentinfor_wv_mailcontent)).getLastLoadDataWithBaseURL().data);
		TextView file = (TextView) ((LinearLayout) read.findViewById(R.id.emailcontentinfor_fj)).getChildAt(0);
		assertEquals("附件：申报须知.png", file.getText().toString());
		// The test waits for the "action.inlist" broadcast before it checks the read flag on the
		// server.
		waitFor(() -> broadcast("action.inlist"));
		assertEquals("1", mail("m1").get("flag"));

		click(read, R.id.emailcontentinfor_next);
		// Next moves from m1 to m2, whose subject is then checked.
		waitFor(() -> "发票领用通知".equals(subject(read)));
		click(read, R.id.emailcontentinfor_delete);
		waitFor(read::isFinishing);
		// Deleting moves the mail into the "delete" box rather than removing its record.
		assertEquals("delete", mail("m2").get("boxId"));
	}
}
