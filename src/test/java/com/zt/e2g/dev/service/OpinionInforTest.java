/*
 * Opens 纳税人意见 items (tag 5) from OpinionFragment and checks the detail: header, author line, and
 * the reply list. An empty reply is refused, and a sent reply is added at the top and stored on
 * the server with extModuleId 2009. Row 2 shows no reply input.
 */
package com.zt.e2g.dev.service;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.activity.OpinionFragmentTest;
import com.zt.e2g.sx.R;

import org.junit.Test;

import java.util.Map;

public class OpinionInforTest extends AppTestBase {

	private static OpinionInfor open(int row) {
		OpinionInfor a = start(OpinionInfor.class, OpinionFragmentTest.tap(OpinionFragmentTest.open(5), row));
		waitFor(() -> !text(a, R.id.zt_content_title).isEmpty());
		return a;
	}

	@SuppressWarnings("unchecked")
	private static String reply(ListView l, int i) {
		// Each adapter item is a map, and replyContent holds the reply text.
		return ((Map<String, String>) l.getAdapter().getItem(i)).get("replyContent");
	}

	@Test
	public void anOpinionShowsItsRepliesNewestFirstAndTakesOne() {
		signIn("qiye01");
		OpinionInfor a = open(0);
		assertEquals("纳税人意见", text(a, R.id.zt_detial_head_layout_text));
		assertEquals("李强(纳税服务科)   2026-04-20", text(a, R.id.zt_content_time));
		ListView replies = (ListView) a.findViewById(R.id.zt_all_detial_mylistview);
		assertEquals(1, replies.getAdapter().getCount());
		click(a, R.id.zt_all_infor_send);
		assertEquals("回复内容不能为空！", toast());
		type(a, R.id.zt_all_infor_content, "建议周六也延时");
		click(a, R.id.zt_all_infor_send);
		// The list grows only after the server accepts the reply, so a count of 2 means the send
		// went through.
		waitFor(() -> replies.getAdapter().getCount() == 2);
		assertEquals("回复成功！", toast());
		assertEquals("建议周六也延时", reply(replies, 0));
		assertEquals("赞成，征期最后三天最需要。", reply(replies, 1));
		// Index 2: the new reply is the third entry in the server's replies list.
		assertEquals("2009", server.list("remind", "replies").get(2).get("extModuleId"));

		assertEquals(View.GONE, open(2).findViewById(R.id.zt_all_infor_layout).getVisibility());
	}
}
