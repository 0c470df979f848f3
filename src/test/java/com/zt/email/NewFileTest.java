/*
 * Creates a folder named in NewFile, reached from MoveEmail. The new folder is stored on the
 * server and shows up in the still-open move list.
 */
package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zt.e2g.sx.R;

import org.junit.Test;

public class NewFileTest extends MailTestBase {

	@Test
	public void createsAFolderThatTheMoveListShows() {
		mailSignIn();
		MoveEmail move = MoveEmailTest.move(EmailContentInforTest.read("m2"));
		click(move, R.id.moveemail_newfile);
		NewFile create = start(NewFile.class, shadowOf(move).getNextStartedActivity());
		type(create, R.id.newfile_filename, "税务资料");
		click(create, R.id.newfile_confirm);
		waitFor(create::isFinishing);
		// The new box is stored second in the server's box list.
		assertEquals("税务资料", server.list("mail", "boxes").get(1).get("name"));
		ListView folders = move.findViewById(R.id.moveemail_listview);
		// The move list grows from three folders to four without being reopened.
		waitFor(() -> folders.getCount() == 4);
	}
}
