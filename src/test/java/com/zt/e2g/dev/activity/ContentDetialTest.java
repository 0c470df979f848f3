/*
 * Tests the ContentDetial screen as reached from the 最新提醒 list. tap() finds the first row of a
 * given type, clicks it, checks that the started intent carries that row's id as mId, and hands
 * the intent on. The tests start ContentDetial with it and poll until the reply list is filled
 * from the stub server. They then send replies and check the toasts, the stored server records,
 * avatar handling in recycled rows, a refused reply and a closed item. The static helpers tap,
 * replies and reply are shared with other test classes in this package.
 */
package com.zt.e2g.dev.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.zt.AppTestBase;
import com.zt.e2g.dev.AddressBook.StickyListHeadersListView;
import com.zt.e2g.dev.taxremind.TaxRemind;
import com.zt.e2g.dev.taxremind.TaxRemindTest;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class ContentDetialTest extends AppTestBase {

	/** Taps the first row of this type on 最新提醒 and returns the intent the tap started. */
	static Intent tap(TaxRemind a, String type) {
		StickyListHeadersListView list = TaxRemindTest.page(a, 0);
		// i counts data rows from zero; the scan stops at the first row whose type matches.
		int i = 0;
		while (!type.equals(TaxRemindTest.row(list, i).getType())) i++;
		// The sticky list holds data row i at adapter position i + 2, so data row 0 is clicked as
		// position 2.
		list.performItemClick(null, i + 2, 0);
		// getNextStartedActivity removes the intent it returns, so each tap consumes the one
		// activity it started.
		Intent next = shadowOf(a).getNextStartedActivity();
		// The row is read again after the click, so the id is compared against the row that was
		// actually tapped.
		assertEquals(TaxRemindTest.row(list, i).getId(), next.getStringExtra("mId"));
		return next;
	}

	static int replies(Activity a, int list) {
		ListView v = (ListView) a.findViewById(list);
		// Returns 0 while no adapter is set yet, so waitFor can poll this before the first load
		// completes.
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
	}

	@SuppressWarnings("unchecked")
	static String reply(Activity a, int list, int i) {
		// Each adapter item is a string map, and the shown reply text sits under the
		// "replyContent" key.
		return ((Map<String, String>) ((ListView) a.findViewById(list)).getAdapter().getItem(i)).get("replyContent");
	}

	/** Opens the newest notice as a tap on 最新提醒 opens it. */
	private ContentDetial notice() {
		signIn("qiye01");
		ContentDetial d = start(ContentDetial.class, tap(TaxRemindTest.open(), "notice"));
		// The notice is not ready to reply to until its seeded reply is listed.
		waitFor(() -> replies(d, R.id.zt_all_detial_mylistview) > 0);
		return d;
	}

	@Test
	public void aTapOnARowOpensItsDetailWithItsReplies() {
		signIn("qiye01");
		TaxRemind a = TaxRemindTest.open();
		// Each pair holds a row type and the action extra expected on its intent; the "info" row
		// expects no action and opens DetialFragment instead of ContentDetial.
		String[][] rows = {{"risk", "getRemiRiskData"}, {"task", "getRemiTaskData"},
				{"publicnotice", "getRemiPublicNoticeData"}, {"info", null}, {"notice", "getRemiNoticeData"}};
		Intent risk = null, notice = null;
		for (String[] row : rows) {
			Intent next = tap(a, row[0]);
			assertEquals((row[1] == null ? DetialFragment.class : ContentDetial.class).getName(),
					next.getComponent().getClassName());
			assertEquals(row[1], next.getStringExtra("action"));
			// risk keeps the intent from the first pass (the risk row), while notice ends holding
			// the intent from the last pass (the notice row).
			if (risk == null) risk = next;
			notice = next;
		}
		ContentDetial d = start(ContentDetial.class, notice);
		waitFor(() -> replies(d, R.id.zt_all_detial_mylistview) > 0);
		assertEquals("我的通知", text(d, R.id.zt_detial_head_layout_text));
		assertEquals("关于2026年4月征期延长的通知", text(d, R.id.zt_content_title));
		assertEquals("王敏(第一税务分局)    2026-04-28", text(d, R.id.zt_content_time));
		// The reply input area is visible for a notice, but the risk item checked below hides it.
		assertEquals(View.VISIBLE, d.findViewById(R.id.zt_all_detial_linearlayout).getVisibility());
		assertEquals("已知悉，按期申报。", reply(d, R.id.zt_all_detial_mylistview, 0));

		ContentDetial r = start(ContentDetial.class, risk);
		waitFor(() -> text(r, R.id.zt_content_title).equals("进项税额转出异常"));
		assertEquals(View.GONE, r.findViewById(R.id.zt_all_detial_linearlayout).getVisibility());
	}

	@Test
	public void replyIsSentAndShownAfterTheReload() {
		ContentDetial d = notice();
		// With the content empty, the send is refused locally and the toast shows at once, without
		// waiting.
		click(d, R.id.zt_all_infor_send);
		assertEquals("回复内容不能为空！", toast());
		type(d, R.id.zt_all_infor_content, "收到，按期办理");
		click(d, R.id.zt_all_infor_send);
		// A successful send reloads the list, so the count goes from the one seeded reply to 2.
		waitFor(() -> replies(d, R.id.zt_all_detial_mylistview) == 2);
		assertEquals("回复成功！", toast());
		assertEquals("收到，按期办理", reply(d, R.id.zt_all_detial_mylistview, 1));
		// The input is cleared after a successful send.
		assertEquals("", text(d, R.id.zt_all_infor_content));
		// The stub server's third stored reply (index 2) is the new one, and it was tagged with
		// extModuleId "1003".
		assertEquals("1003", server.list("remind", "replies").get(2).get("extModuleId"));
	}

	@Test
	public void aReplyArrivesWholeAndARowWithoutAPictureShowsTheDefaultAvatar() {
		ContentDetial d = notice();
		// The & and = in the text check that the content reaches the server whole and is not split
		// as a form parameter.
		type(d, R.id.zt_all_infor_content, "已申报 a&b=c");
		click(d, R.id.zt_all_infor_send);
		waitFor(() -> replies(d, R.id.zt_all_detial_mylistview) == 2);
		assertEquals("已申报 a&b=c", server.list("remind", "replies").get(2).get("replyContent"));

		// the new reply has the replier's picture, the seeded one none: its row, recycled, shows no one's
		ListView l = (ListView) d.findViewById(R.id.zt_all_detial_mylistview);
		// A null convertView builds a fresh row for index 1, the new reply, which has a picture.
		View row = l.getAdapter().getView(1, null, l);
		ImageView logo = (ImageView) row.findViewById(R.id.zt_reply_cover_user_photo);
		// Waits until the image loader has set a bitmap decoded from a ContentLengthInputStream,
		// meaning it was fetched from the server.
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
				&& shadowOf(((BitmapDrawable) logo.getDrawable()).getBitmap()).getCreatedFromStream() instanceof ContentLengthInputStream);
		// The same row view is rebound to index 0, which has no picture; it must show the default
		// avatar, not keep the bitmap it was showing.
		l.getAdapter().getView(0, row, l);
		assertEquals(R.drawable.zt_biz_tie_user_avater_default, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aRefusedReplyTakesTheDialogDownAndAClosedItemTakesNoReply() {
		ContentDetial d = notice();
		// Whitespace alone gets past the local empty check, because no "cannot be empty" toast
		// appears; the server then refuses the reply.
		type(d, R.id.zt_all_infor_content, "   ");
		click(d, R.id.zt_all_infor_send);
		waitFor(() -> "发帖失败！".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After a refusal the progress dialog is gone and the send button is usable again, while
		// the list keeps its single reply.
		assertTrue(d.findViewById(R.id.zt_all_infor_send).isEnabled());
		assertEquals(1, replies(d, R.id.zt_all_detial_mylistview));

		// This intent is built by hand for task 3019, whose item takes no replies, so the reply
		// input layout is expected to be hidden.
		Intent closed = new Intent(d, ContentDetial.class).putExtra("action", "getRemiTaskData").putExtra("mId", "3019");
		ContentDetial c = start(ContentDetial.class, closed);
		waitFor(() -> text(c, R.id.zt_content_title).equals("更新财务负责人信息"));
		assertEquals(View.GONE, c.findViewById(R.id.zt_all_infor_layout).getVisibility());
	}
}
