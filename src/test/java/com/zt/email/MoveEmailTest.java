/*
 * move() opens mail m2 in the reader, taps move, starts the MoveEmail screen and waits for its
 * three folders. NewFileTest reuses it. The test picks a folder, confirms, and checks the mail's
 * new box, the reader opened on the previous mail and the inbox broadcast.
 */
package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zt.e2g.sx.R;

import org.junit.Test;

public class MoveEmailTest extends MailTestBase {

	static MoveEmail move(EmailContentInfor read) {
		click(read, R.id.emailcontentinfor_move);
		MoveEmail move = start(MoveEmail.class, shadowOf(read).getNextStartedActivity());
		ListView folders = move.findViewById(R.id.moveemail_listview);
		waitFor(() -> folders.getCount() == 3);
		return move;
	}

	@Test
	public void movesTheMailToAFolderAndOpensThePreviousOne() {
		mailSignIn();
		MoveEmail move = move(EmailContentInforTest.read("m2"));
		ListView folders = move.findViewById(R.id.moveemail_listview);
		// Position 2 is folder b1, which the server record shows after the move.
		folders.performItemClick(folders.getChildAt(2), 2, 2);
		click(move, R.id.moveemail_confirm);
		waitFor(move::isFinishing);
		assertEquals("b1", mail("m2").get("boxId"));
		// After the move, the screen opens the previous inbox mail, m1, in place of the moved one.
		Intent previous = shadowOf(move).getNextStartedActivity();
		assertEquals("m1", previous.getStringExtra("id"));
		assertTrue(broadcast("action.broadcast.inbox"));
	}
}
