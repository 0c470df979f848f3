/*
 * Tests the detail screen shared by 投诉举报 (tag 3, ComplainInfor) and 局长信箱 (tag 4,
 * LeaderemailInfor). It checks which panels show for the staff user swj01 and the author qiye01 at
 * each status, the reply and evaluation sends, and a send the server refuses. LeaderemailInforTest
 * reuses open and panels.
 */
package com.zt.e2g.dev.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.zt.AppTestBase;
import com.zt.e2g.dev.activity.OpinionFragmentTest;
import com.zt.e2g.sx.R;

import org.junit.Test;

public class ComplainInforTest extends AppTestBase {

	/** Opens row i of 投诉举报 (3) or 局长信箱 (4) as a tap on it does, and waits for it to show. */
	static Activity open(int tag, int row) {
		// Any tag other than 3 opens LeaderemailInfor.
		Class<? extends Activity> type = tag == 3 ? ComplainInfor.class : LeaderemailInfor.class;
		// Opens the list screen for the tag, taps the row, and starts the detail with the intent
		// that tap produced.
		Activity a = start(type, OpinionFragmentTest.tap(OpinionFragmentTest.open(tag), row));
		waitFor(() -> !text(a, R.id.leaderemailinfor_title).isEmpty());
		return a;
	}

	/** Which of the input row, the reply panel and the evaluation panel show, e.g. "100". */
	static String panels(Activity a) {
		String s = "";
		// Digits in order: input row, reply panel, evaluation panel; "011" means replied and
		// evaluated, with no input row.
		for (int id : new int[] {R.id.leaderemailinfor_hf_layout, R.id.leaderemailinfor_huifu, R.id.leaderemailinfor_pingjia}) {
			s += a.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
		}
		return s;
	}

	@Test
	public void panelsFollowTheStatusAndTheUserType() {
		signIn("swj01");
		// rows 0, 1, 2: awaiting a reply, replied, evaluated
		String[] staff = {"100", "010", "011"};
		for (int i = 0; i < 3; i++) assertEquals(staff[i], panels(open(3, i)));
		signIn("qiye01");
		// On a replied item the author also gets the input row, which is used to evaluate.
		Activity a = open(3, 1);
		assertEquals("110", panels(a));
		assertEquals("投诉举报", text(a, R.id.zt_detial_head_layout_text));
		assertEquals("窗口人员态度生硬", text(a, R.id.leaderemailinfor_title));
		assertEquals("qiye01  2026-04-26 09:30", text(a, R.id.leaderemailinfor_time));
		assertEquals("已核实，已责成相关部门整改。", text(a, R.id.leaderemailinfor_hf_tv_content));
		assertEquals("000", panels(open(3, 0)));
		assertEquals("处理及时，满意。", text(open(3, 2), R.id.leaderemailinfor_pj_content));
	}

	@Test
	public void staffReplyThenTheAuthorEvaluates() {
		signIn("swj01");
		Activity a = open(3, 0);
		click(a, R.id.leaderemailinfor_hf_send);
		// An empty reply is refused on the device with a toast.
		assertEquals("回复内容不能为空！", toast());
		type(a, R.id.leaderemailinfor_hf_content, "已受理，正在核查R&D费用。");
		click(a, R.id.leaderemailinfor_hf_send);
		waitFor(() -> panels(a).equals("010"));
		assertEquals("已受理，正在核查R&D费用。", text(a, R.id.leaderemailinfor_hf_tv_content));
		assertEquals("swj01", text(a, R.id.leaderemailinfor_hf_title));

		signIn("qiye01");
		Activity b = open(3, 0);
		type(b, R.id.leaderemailinfor_hf_content, "处理得很快");
		click(b, R.id.leaderemailinfor_hf_send);
		waitFor(() -> panels(b).equals("011"));
		assertEquals("处理得很快", text(b, R.id.leaderemailinfor_pj_content));
		// After the evaluation, the complaint's status on the server is 4.
		assertEquals("4", server.list("inte", "complains").get(0).get("status"));
	}

	@Test
	public void aSendTheServerRefusesSaysSo() {
		signIn("swj01");
		Activity a = open(3, 0);
		// The status changes on the server after the screen has opened, so the server rejects the
		// send and the panels stay as they were.
		server.list("inte", "complains").get(0).put("status", "3");
		type(a, R.id.leaderemailinfor_hf_content, "已受理");
		click(a, R.id.leaderemailinfor_hf_send);
		waitFor(() -> "发送失败，请稍后重试".equals(toast()));
		assertEquals("100", panels(a));
	}
}
