/*
 * Drives the compose form QuestionConsulting as it is reached from three lists: complaints,
 * questions and letters. Each test opens a list and taps its send button through compose, picks a
 * type from the pop-up that popup returns, and fills title and content. send then checks the toast
 * and reads back the newest record the stub server stored under the given key. The header text and
 * which type controls show depend on the list that started the form.
 */
package com.zt.e2g.dev.activity;

import static com.zt.e2g.dev.activity.OpinionFragmentTest.list;
import static com.zt.e2g.dev.activity.OpinionFragmentTest.open;
import static com.zt.e2g.dev.activity.OpinionFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.zt.AppTestBase;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public class QuestionConsultingTest extends AppTestBase {

	/** Taps the list's send button and opens the form it starts, once its type list is fetched. */
	static QuestionConsulting compose(Activity list, String types) {
		click(list, R.id.zt_detial_message);
		Intent next = shadowOf(list).getNextStartedActivity();
		QuestionConsulting q = start(QuestionConsulting.class, next);
		waitFor(() -> PreferenceUtils.getPrefString(q, "getMessageList", "").startsWith(types));
		return q;
	}

	/** The type pop-up the type button opened. */
	static View popup(QuestionConsulting q) {
		click(q, R.id.zt_ask_type_edit);
		// popupWindow is a private field read by reflection, so renaming it in QuestionConsulting
		// breaks this helper.
		PopupWindow p = ReflectionHelpers.getField(q, "popupWindow");
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	/** Sends the form and waits for it to close; returns the newest row of that list on the server. */
	private Map<String, Object> send(QuestionConsulting q, String key) {
		click(q, R.id.zt_add_new_evevt);
		// The form only finishes after a successful post, so the toast and the server record are
		// checked only after this wait.
		waitFor(q::isFinishing);
		assertEquals("发布成功！", toast());
		return server.list("inte", key).get(0);
	}

	@Test
	public void aComplaintTakesATypeFromTheTwoLevelPopupAndShowsInItsList() {
		signIn("qiye01");
		OpinionFragment complaints = open(3);
		QuestionConsulting q = compose(complaints, "[{\"name\"");
		assertEquals("我要投诉", text(q, R.id.zt_detial_head_layout_text));
		assertEquals("投诉主题", text(q, R.id.zt_ask_title_text));
		assertEquals(View.GONE, q.findViewById(R.id.zt_ask_radio_layout).getVisibility());
		ExpandableListView types = (ExpandableListView) popup(q).findViewById(R.id.zt_expand_list);
		// performItemClick takes a flat position. With group 0 collapsed, position 0 is group 0, 1
		// is group 1, and 2 and 3 are its first two children, so position 3 picks group 1's second
		// child.
		types.expandGroup(1);
		types.performItemClick(null, 3, 0);
		assertEquals("办事效率", text(q, R.id.zt_ask_type_edit));

		// The two empty-field toasts fix the order of checks: the title is checked before the
		// content.
		click(q, R.id.zt_add_new_evevt);
		assertEquals("主题不能为空！", toast());
		type(q, R.id.zt_ask_title_edit, "发票申领等待时间长");
		click(q, R.id.zt_add_new_evevt);
		assertEquals("内容不能为空！", toast());
		type(q, R.id.zt_ask_content_edit, "上午排队两小时。");
		Map<String, Object> sent = send(q, "complains");
		assertEquals("办事效率", sent.get("type"));
		// The status is not typed by the user; the form sends "2" with a complaint.
		assertEquals("2", sent.get("status"));
		// The complaints list refreshes after the form closes, so the new title is awaited at row
		// 0 rather than checked at once.
		waitFor(() -> row(list(complaints), 0).equals("发票申领等待时间长"));
	}

	@Test
	public void aQuestionTakesAFlatTypeAndALetterNone() {
		signIn("qiye01");
		ProblemConsultActivity consult = ProblemConsultActivityTest.open();
		// Waiting for the first ten rows before composing lets the later wait see the refresh that
		// follows the post.
		waitFor(() -> ProblemConsultActivityTest.rows(consult) == 10);
		// Question types come as a flat JSON list whose items carry typeCode, unlike the grouped
		// list of names that complaints use.
		QuestionConsulting q = compose(consult, "[{\"typeCode\"");
		assertEquals("提问类型", text(q, R.id.zt_ask_type_text));
		AdapterView<?> types = (AdapterView<?>) popup(q).findViewById(R.id.lv_dialog);
		// Row 1 is the second type: the button shows its name while the server receives its code
		// "02".
		types.performItemClick(null, 1, 0);
		assertEquals("发票管理", text(q, R.id.zt_ask_type_edit));
		// Tapping this control makes the form send openFlag "0"; the letter below, left alone, is
		// sent with "1".
		click(q, R.id.zt_ask_dont_public);
		type(q, R.id.zt_ask_title_edit, "发票作废期限");
		type(q, R.id.zt_ask_content_edit, "跨月能否作废？");
		Map<String, Object> sent = send(q, "questions");
		assertEquals("02", sent.get("typeCode"));
		assertEquals("0", sent.get("openFlag"));
		// The count is still ten after the refresh, with the new question on top, so the list
		// reloads its first page rather than appending.
		waitFor(() -> ProblemConsultActivityTest.rows(consult) == 10
				&& "发票作废期限".equals(ProblemConsultActivityTest.row(consult, 0).getTitle()));

		// open(4) opens the letter list. The letter form hides its type row and has no type list,
		// so compose is given an empty prefix.
		QuestionConsulting letter = compose(open(4), "");
		assertEquals("我要写信", text(letter, R.id.zt_detial_head_layout_text));
		assertEquals(View.GONE, letter.findViewById(R.id.zt_ask_type_layout).getVisibility());
		type(letter, R.id.zt_ask_title_edit, "建议增加夜间办税");
		type(letter, R.id.zt_ask_content_edit, "方便上班族。");
		assertEquals("1", send(letter, "leadermails").get("openFlag"));
	}

	/** A title with & and content with = and + arrive whole (the title was cut at the &, + read as a space). */
	@Test
	public void typedSeparatorsArriveAsTyped() {
		signIn("qiye01");
		QuestionConsulting letter = compose(open(4), "");
		// In a form-encoded body & separates fields, = separates a name from its value and +
		// decodes to a space, so each must be percent-encoded for the server to get the text as
		// typed.
		type(letter, R.id.zt_ask_title_edit, "R&D费用归集");
		type(letter, R.id.zt_ask_content_edit, "研发费用=人工+材料，对吗？");
		Map<String, Object> sent = send(letter, "leadermails");
		assertEquals("R&D费用归集", sent.get("title"));
		assertEquals("研发费用=人工+材料，对吗？", sent.get("content"));
	}
}
