/*
 * Signs in, then starts the question list screen and its detail screen straight from intents that
 * carry only the extra each one reads, and checks their titles, an empty list and the detail
 * screen's refusal of an empty reply.
 */
package com.zt.e2g.dev.activity;

import static com.zt.e2g.dev.activity.OpinionFragmentTest.list;
import static com.zt.e2g.dev.activity.OpinionFragmentTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zt.AppTestBase;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class QAFragmentTest extends AppTestBase {

	/** Nothing starts either screen and nothing gives them data: both open as their starters would open them (they crashed). */
	@Test
	public void bothOpenWithTheExtrasTheirStartersGive() {
		signIn("qiye01");
		QAFragment f = start(QAFragment.class,
				new Intent(RuntimeEnvironment.getApplication(), QAFragment.class).putExtra("mTitle", "问题咨询"));
		assertEquals("问题咨询", text(f, R.id.zt_detial_head_layout_text));
		// list and rows come from OpinionFragmentTest, so this count depends on how that test
		// finds the list and counts its rows.
		assertEquals(0, rows(list(f)));

		QADetialActivity d = start(QADetialActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QADetialActivity.class).putExtra("mQ", "标题"));
		assertEquals("详情", text(d, R.id.zt_detial_head_layout_text));
		// Commit is tapped before any reply is typed, so the screen must stop before sending and
		// show the empty-content toast.
		click(d, R.id.zt_review_commit);
		assertEquals("回复内容不能为空！", toast());
	}
}
