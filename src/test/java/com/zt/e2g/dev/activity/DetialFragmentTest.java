/*
 * Tests DetialFragment for an "info" row of 最新提醒: it checks the header, the HTML shown in the
 * WebView and the reply count. It then follows the reply count into FirstFragment, which lists
 * that item's replies and accepts a new one, refusing an empty one locally and a whitespace-only
 * one from the server.
 */
package com.zt.e2g.dev.activity;

import static com.zt.e2g.dev.activity.ContentDetialTest.replies;
import static com.zt.e2g.dev.activity.ContentDetialTest.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.taxremind.TaxRemindTest;
import com.zt.e2g.sx.R;

import org.junit.Test;

public class DetialFragmentTest extends AppTestBase {

	@Test
	public void readAnInfoItemAndReplyInItsThread() {
		signIn("qiye01");
		DetialFragment d = start(DetialFragment.class, ContentDetialTest.tap(TaxRemindTest.open(), "info"));
		// Loading is finished once the load-more layout is hidden and the reply count reads "1".
		waitFor(() -> d.findViewById(R.id.more_RelativeLayout).getVisibility() == View.GONE
				&& text(d, R.id.zt_reply_size).equals("1"));
		assertEquals("最新提醒", text(d, R.id.zt_detial_head_layout_text));
		// The body is loaded through loadDataWithBaseURL, so the shadow's last call holds the
		// HTML.
		String html = shadowOf((WebView) d.findViewById(R.id.zt_detial_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h3>小微企业税费优惠政策解读</h3>"));

		// Tapping the reply count starts FirstFragment with the item's mId.
		click(d, R.id.zt_reply_title_size_view);
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(FirstFragment.class.getName(), next.getComponent().getClassName());
		assertEquals("3024", next.getStringExtra("mId"));
		FirstFragment f = start(FirstFragment.class, next);
		assertEquals("解读很清楚。", reply(f, R.id.zt_an_detial_Listview, 0));
		click(f, R.id.zt_reply_send_view);
		assertEquals("回复内容不能为空！", toast());
		type(f, R.id.zt_review_edit_text, "请问何时开始执行？");
		click(f, R.id.zt_reply_send_view);
		waitFor(() -> replies(f, R.id.zt_an_detial_Listview) == 2);
		assertEquals("回复成功！", toast());
		assertEquals("请问何时开始执行？", reply(f, R.id.zt_an_detial_Listview, 1));
		// The new reply is the third stored one (index 2), and it was tagged with extModuleId
		// "5000".
		assertEquals("5000", server.list("remind", "replies").get(2).get("extModuleId"));
		// Whitespace passes the local check but is refused by the server with 发帖失败.
		type(f, R.id.zt_review_edit_text, "   ");
		click(f, R.id.zt_reply_send_view);
		waitFor(() -> "发帖失败！".equals(toast()));
	}
}
