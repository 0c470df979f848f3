package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zt.e2g.sx.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class RepeatEmailTest extends MailTestBase {

	@Test
	public void forwardsWithTheOriginalAttachment() {
		mailSignIn();
		EmailContentInfor read = EmailContentInforTest.read("m1");
		click(read, R.id.emailcontentinfor_forward);
		RepeatEmail forward = start(RepeatEmail.class, shadowOf(read).getNextStartedActivity());
		type(forward, R.id.replyemail_sjr, "swj01@mail.example");
		type(forward, R.id.replyemail_emailcontent, "请看附件");
		click(forward, R.id.replyemail_send);
		waitFor(forward::isFinishing);
		Map<String, Object> m = newest("swj01@mail.example", "inbox");
		assertEquals("转发：第一季度申报提醒", m.get("subject"));
		Map<?, ?> file = (Map<?, ?>) ((List<?>) m.get("files")).get(0);
		assertEquals("申报须知.png", file.get("name"));
		assertEquals("http://mobile.example:8070/pic/shenbao.png", file.get("url"));
	}
}
