/*
 * Runs the same reply-then-evaluate flow as ComplainInforTest on a 局长信箱 letter (tag 4), reusing
 * its open and panels helpers; the evaluation text contains an & that must come back unchanged.
 */
package com.zt.e2g.dev.service;

import static com.zt.e2g.dev.service.ComplainInforTest.open;
import static com.zt.e2g.dev.service.ComplainInforTest.panels;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zt.AppTestBase;
import com.zt.e2g.sx.R;

import org.junit.Test;

public class LeaderemailInforTest extends AppTestBase {

	@Test
	public void aLetterIsAnsweredThenEvaluated() {
		signIn("swj01");
		Activity a = open(4, 0);
		assertEquals("局长信箱", text(a, R.id.zt_detial_head_layout_text));
		assertEquals("100", panels(a));
		type(a, R.id.leaderemailinfor_hf_content, "感谢建议，已转交办公室。");
		click(a, R.id.leaderemailinfor_hf_send);
		waitFor(() -> panels(a).equals("010"));
		assertEquals("感谢建议，已转交办公室。", text(a, R.id.leaderemailinfor_hf_tv_content));

		signIn("qiye01");
		Activity b = open(4, 0);
		// Once the letter is answered, the author sees the input row beside the reply.
		assertEquals("110", panels(b));
		type(b, R.id.leaderemailinfor_hf_content, "谢谢 A&B");
		click(b, R.id.leaderemailinfor_hf_send);
		waitFor(() -> panels(b).equals("011"));
		assertEquals("谢谢 A&B", text(b, R.id.leaderemailinfor_pj_content));
	}
}
