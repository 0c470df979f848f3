/*
 * Tests ProblemConsultDetial reached from the 问题咨询 list: the header, title and author line, one
 * seeded reply, an empty follow-up refused locally, and a follow-up that is stored with
 * extModuleId 2002 and listed. It also checks that a row view reused for a reply without a picture
 * drops the picture it was showing.
 */
package com.zt.e2g.dev.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zt.AppTestBase;
import com.zt.e2g.sx.R;

import org.junit.Test;

public class ProblemConsultDetialTest extends AppTestBase {

	@Test
	public void aThreadShowsItsRepliesAndTakesAFollowUp() {
		signIn("swj01");
		ProblemConsultDetial d = ProblemConsultActivityTest.thread(ProblemConsultActivityTest.open(), 0);
		assertEquals("问题咨询", text(d, R.id.zt_detial_head_layout_text));
		assertEquals("小规模纳税人季度申报期限是哪天？", text(d, R.id.zt_content_title));
		assertEquals("qiye01(16101000000)  2026-04-27 09:00", text(d, R.id.zt_content_time));
		ListView replies = (ListView) d.findViewById(R.id.zt_all_detial_mylistview);
		// The thread starts with one seeded reply.
		assertEquals(1, replies.getAdapter().getCount());
		click(d, R.id.zt_all_infor_send);
		assertEquals("回复内容不能为空！", toast());
		type(d, R.id.zt_all_infor_content, "补充：是否含附加税？");
		click(d, R.id.zt_all_infor_send);
		waitFor(() -> replies.getAdapter().getCount() == 2);
		assertEquals("回复成功！", toast());
		// The input is cleared after a successful send.
		assertEquals("", text(d, R.id.zt_all_infor_content));
		assertEquals("2002", server.list("remind", "replies").get(2).get("extModuleId"));

		// the follow-up's row, reused for the reply without a picture, drops the follow-up's picture
		View row = replies.getAdapter().getView(1, null, replies);
		ImageView logo = (ImageView) row.findViewById(R.id.zt_reply_cover_user_photo);
		Drawable unloaded = logo.getDrawable();
		// The drawable first changes once the follow-up's picture has loaded.
		waitFor(() -> logo.getDrawable() != unloaded);
		Drawable picture = logo.getDrawable();
		// The row is rebound to reply 0, which has no picture, so its drawable must change again.
		replies.getAdapter().getView(0, row, replies);
		waitFor(() -> logo.getDrawable() != picture);
	}
}
