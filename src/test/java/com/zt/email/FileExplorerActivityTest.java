/*
 * Builds a docs folder with one file in external storage and walks FileExplorerActivity through
 * it: into the folder, back up through "..", in again, and onto the file. The file's path and name
 * come back in the result intent.
 */
package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListView;

import com.zt.e2g.sx.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class FileExplorerActivityTest extends MailTestBase {

	@Test
	public void browsesIntoAFolderAndBackAndReturnsTheTappedFile() throws Exception {
		File docs = new File(Environment.getExternalStorageDirectory(), "docs");
		docs.mkdirs();
		Files.write(new File(docs, "报表.txt").toPath(), "x".getBytes());
		FileExplorerActivity explorer = start(FileExplorerActivity.class);
		ListView list = explorer.findViewById(R.id.fileexplorer_listview);
		// Folders are listed with a trailing slash.
		assertEquals("docs/", list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		// Inside a folder, position 0 is the ".." entry.
		assertEquals("..", list.getItemAtPosition(0));
		// The first tap goes up to the root and the next goes back into docs. The file then sits
		// at position 1, after "..".
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		// Tapping a file sets result code 1 and returns its absolute path as FILEPATH and its name
		// as NAME.
		assertEquals(1, shadowOf(explorer).getResultCode());
		assertEquals(new File(docs, "报表.txt").getAbsolutePath(), shadowOf(explorer).getResultIntent().getStringExtra("FILEPATH"));
		assertEquals("报表.txt", shadowOf(explorer).getResultIntent().getStringExtra("NAME"));
	}
}
