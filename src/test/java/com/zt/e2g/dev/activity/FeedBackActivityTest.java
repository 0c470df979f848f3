/*
 * Tests the feedback flow: About's feedback entry starts FeedBackActivity, a typed message is
 * stored by the stub server with the signed-in user's id, and the screen then closes. An empty
 * message is refused before anything is sent.
 */
package com.zt.e2g.dev.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zt.AppTestBase;
import com.zt.e2g.sx.R;

import org.junit.Test;

public class FeedBackActivityTest extends AppTestBase {

	@Test
	public void aboutOpensFeedbackWhichReachesTheServer() {
		signIn("qiye01");
		AboutActivity about = start(AboutActivity.class);
		click(about, R.id.zt_about_fk);
		// The tap on the feedback entry must start FeedBackActivity.
		assertEquals(FeedBackActivity.class.getName(), started(about));

		FeedBackActivity feedback = start(FeedBackActivity.class);
		type(feedback, R.id.zt_feedback_content, "希望增加发票查询");
		click(feedback, R.id.zt_add_new_evevt);
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的建议！", toast());
		assertEquals("希望增加发票查询", server.list("feedback").get(0).get("content"));
		// 1001 is the userId that qiye01 has in the stub server's records.
		assertEquals("1001", server.list("feedback").get(0).get("userId"));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		signIn("qiye01");
		FeedBackActivity feedback = start(FeedBackActivity.class);
		click(feedback, R.id.zt_add_new_evevt);
		assertEquals("反馈内容不能为空！", toast());
		// Nothing was stored, so the refusal happened on the client.
		assertTrue(server.list("feedback").isEmpty());
	}
}
