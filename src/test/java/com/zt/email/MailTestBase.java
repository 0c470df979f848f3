package com.zt.email;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zt.AppTestBase;
import com.zt.e2g.sx.R;

import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import stubserver.StubServer;

/** The mail screens: the account login leaves in the prefs "user", and the lists' gestures. */
public abstract class MailTestBase extends AppTestBase {

	/** Leaves what the mail LoginActivity leaves for qiye01. */
	protected void mailSignIn() {
		// commit() writes at once, so screens started next read these values.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("state", "1")
				.putString("userName", "qiye01").putString("userPwd", "mail2026").putString("alias", "企业一")
				.putString("userMail", "qiye01@mail.example").commit();
	}

	protected Map<String, Object> mail(String id) {
		// Null once the mail is gone for good.
		return StubServer.find(server.list("mail", "mails"), "mailId", id);
	}

	/** The newest mail in the owner's box. */
	protected Map<String, Object> newest(String owner, String box) {
		// The first match counts as the newest, so this relies on the server list holding newer
		// mails first.
		for (Map<String, Object> m : server.list("mail", "mails")) {
			if (owner.equals(m.get("owner")) && box.equals(m.get("boxId"))) return m;
		}
		return null;
	}

	protected static boolean broadcast(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> action.equals(i.getAction()));
	}

	/** Data rows of a list with a pull header and a footer. */
	protected static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static View row(ListView list, int index) {
		// getChildAt counts only on-screen children, so the first visible position is subtracted;
		// null while the row is off screen.
		return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	protected static void clickRow(ListView list, int index) {
		// Adapter positions include the header.
		int position = index + list.getHeaderViewsCount();
		waitFor(() -> row(list, index) != null);
		list.performItemClick(row(list, index), position, list.getItemIdAtPosition(position));
	}

	protected static void loadMore(ListView list) {
		((View) list.findViewById(R.id.zt_listview_footer_content).getParent()).performClick();
	}

	/** Swipes a row to the left and taps item i of the menu it shows. */
	protected static void swipeMenu(ListView list, int index, int item) {
		View row = row(list, index);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Drags 200 px to the left, from x 300 to 100, across the row's middle.
		for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200},
				{MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
		}
		// The menu buttons follow the row content at child 0, so item i is child 1 + i.
		waitFor(() -> ((ViewGroup) row(list, index)).getChildCount() > 1);
		((ViewGroup) row(list, index)).getChildAt(1 + item).performClick();
	}

	/** The search popup's view with this id. */
	protected static <T extends View> T popup(int id) {
		// Only the latest popup window is searched.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}
}
