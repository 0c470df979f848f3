/*
 * Tests Interactive, which has no intent of its own and reads the last read item from prefs. The
 * test therefore reads a notice in ContentDetial first, then lists that notice's replies in
 * Interactive, posts one and checks that whitespace is refused.
 */
package com.zt.e2g.dev.activity;

import static com.zt.e2g.dev.activity.ContentDetialTest.replies;
import static com.zt.e2g.dev.activity.ContentDetialTest.reply;
import static org.junit.Assert.assertEquals;

import com.zt.AppTestBase;
import com.zt.e2g.dev.taxremind.TaxRemindTest;
import com.zt.e2g.sx.R;

import org.junit.Test;

public class InteractiveTest extends AppTestBase {

	/** Nothing starts it: it works on the item whose detail was read last (prefs reply_*, zi_xun_date). */
	@Test
	public void repliesOfTheLastReadItemAndANewOne() {
		signIn("qiye01");
		// Reading the notice detail is what stores the reply_* and zi_xun_date prefs that
		// Interactive reads.
		ContentDetial d = start(ContentDetial.class, ContentDetialTest.tap(TaxRemindTest.open(), "notice"));
		waitFor(() -> replies(d, R.id.zt_all_detial_mylistview) == 1);

		Interactive i = start(Interactive.class);
		assertEquals("互动交流", text(i, R.id.zt_detial_head_layout_text));
		assertEquals("已知悉，按期申报。", reply(i, R.id.zt_an_detial_Listview, 0));
		type(i, R.id.zt_review_edit_text, "已按期申报");
		click(i, R.id.zt_reply_send_view);
		waitFor(() -> replies(i, R.id.zt_an_detial_Listview) == 2);
		assertEquals("回复成功！", toast());
		assertEquals("已按期申报", reply(i, R.id.zt_an_detial_Listview, 1));
		// Whitespace passes the local check but is refused by the server with 发帖失败.
		type(i, R.id.zt_review_edit_text, "   ");
		click(i, R.id.zt_reply_send_view);
		waitFor(() -> "发帖失败！".equals(toast()));
	}
}
