/*
 * Opens the LinkPerson contact picker from a new mail's add button and hands its result back to
 * SendEmail as the system would. Names are listed in pinyin order. The side bar letter under a
 * touch is shown. Typed pinyin filters the list. Ticked contacts become the mail's recipients. The
 * last two tests change when the directory answers: an empty directory is not asked for again, and
 * contacts arriving after the picker was destroyed or paused are dropped or kept.
 */
package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.e2g.sx.R;
import com.zt.email.linkperson.PersonDto;
import com.zt.email.view.CloudEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinkPersonTest extends MailTestBase {

	/** Opens the picker from the To field of a new mail. */
	private LinkPerson picker(SendEmail send) {
		click(send, R.id.sendemail_tianjia);
		// peek leaves the started intent queued, so answer() can still take it with
		// getNextStartedActivity and pair it with the result.
		LinkPerson pick = start(LinkPerson.class, shadowOf(send).peekNextStartedActivity());
		ListView list = pick.findViewById(R.id.school_friend_member);
		waitFor(() -> list.getCount() == 7);
		return pick;
	}

	private static void answer(SendEmail send, LinkPerson pick) {
		click(pick, R.id.linkperson_submit);
		// Submitting sets result code 40. The intent SendEmail started is then passed back to it
		// along with the picker's result intent.
		assertEquals(40, shadowOf(pick).getResultCode());
		Intent asked = shadowOf(send).getNextStartedActivity();
		shadowOf(send).receiveResult(asked, 40, shadowOf(pick).getResultIntent());
	}

	@Test
	public void listsInPinyinOrderFiltersAndAddsTheTickedToTheMail() {
		mailSignIn();
		SendEmail send = start(SendEmail.class);
		LinkPerson pick = picker(send);
		ListView list = pick.findViewById(R.id.school_friend_member);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) names.add(((PersonDto) list.getItemAtPosition(i)).getName());
		// Names are in pinyin order, and the name starting with a digit comes last.
		assertEquals(Arrays.asList("安琪", "李四", "企业一", "税务局", "王五", "张三", "12366热线"), names);

		View bar = pick.findViewById(R.id.school_friend_sidrbar);
		long t = SystemClock.uptimeMillis();
		// The touch lands at 25.5/27 of the bar's height, the middle of the 26th of 27 equal
		// bands, which the picker labels "Z".
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
		assertEquals("Z", ((TextView) pick.findViewById(R.id.school_friend_dialog)).getText().toString());

		// Pinyin typed in the search box filters the list down to the one matching contact.
		type(pick, R.id.school_friend_member_search_input, "zhang");
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		answer(send, pick);
		assertEquals(Arrays.asList("zhangsan@mail.example"),
				((CloudEditText) send.findViewById(R.id.sendemail_sjr)).getAllReturnStringList());
	}

	@Test
	public void confirmingWithNobodyTickedAddsNobody() {
		mailSignIn();
		SendEmail send = start(SendEmail.class);
		answer(send, picker(send));
		assertTrue(((CloudEditText) send.findViewById(R.id.sendemail_sjr)).getAllReturnStringList().isEmpty());
	}

	@Test
	public void anEmptyDirectoryIsAskedForOnce() {
		// The directory is emptied before the picker opens. server.reset after one second makes
		// contacts available, and the list is still empty a second later, so the empty answer was
		// not re-requested.
		server.list("mail", "directory").clear();
		LinkPerson pick = start(LinkPerson.class);
		long t = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() > t + 1000);
		server.reset();
		waitFor(() -> System.currentTimeMillis() > t + 2000);
		assertEquals(0, ((ListView) pick.findViewById(R.id.school_friend_member)).getCount());
	}

	@Test
	public void contactsArrivingAfterThePickerPausesOrClosesAreKeptOrDropped() {
		ActivityController<LinkPerson> pick;
		synchronized (server) {// the stand-in answers only after the picker has closed
			Robolectric.buildActivity(LinkPerson.class).setup().pause().stop().destroy();
		}
		long t = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() > t + 1000);
		synchronized (server) {// ... and after it has paused
			// This second picker is only paused when its contacts arrive.
			pick = Robolectric.buildActivity(LinkPerson.class).setup().pause();
		}
		ListView list = pick.get().findViewById(R.id.school_friend_member);
		// Contacts that arrive while paused still fill the list, and after resume the filter works
		// on them.
		waitFor(() -> list.getCount() == 7);
		pick.resume();
		type(pick.get(), R.id.school_friend_member_search_input, "li");
		assertEquals(1, list.getCount());
	}
}
