package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zt.e2g.sx.R;

import org.junit.Test;

import java.util.Map;

public class ReplyEmailTest extends MailTestBase {

	@Test
	public void repliesToTheSender() {
		mailSignIn();
		EmailContentInfor read = EmailContentInforTest.read("m1");
		click(read, R.id.emailcontentinfor_reply);
		ReplyEmail reply = start(ReplyEmail.class, shadowOf(read).getNextStartedActivity());
		assertEquals("回复邮件", ((TextView) reply.findViewById(R.id.replyemail_title)).getText().toString());
		type(reply, R.id.replyemail_emailcontent, "已按时申报");
		click(reply, R.id.replyemail_send);
		waitFor(reply::isFinishing);
		Map<String, Object> m = newest("swj01@mail.example", "inbox");
		assertEquals("回复：第一季度申报提醒", m.get("subject"));
		assertEquals("已按时申报", m.get("content"));
		assertEquals("qiye01@mail.example", m.get("sender"));
	}
}
