package com.zt.e2g.dev.activity;

import static com.zt.e2g.dev.activity.ContentDetialTest.replies;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zt.AppTestBase;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FirstTitleActivityTest extends AppTestBase {

	/** Nothing starts it; it opens with the title it is given (it crashed on open). */
	@Test
	public void opensWithItsTitle() {
		FirstTitleActivity f = start(FirstTitleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FirstTitleActivity.class).putExtra("mTitle", "标题列表"));
		assertEquals("标题列表", text(f, R.id.zt_detial_head_layout_text));
		// The adapter counts two entries that are not rows, so this asserts that the list opens
		// with no rows.
		assertEquals(0, replies(f, R.id.left_detial_listview) - 2);
	}
}
