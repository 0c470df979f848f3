/*
 * Checks the hotline screen. It takes its header from the DETIAL_TITLE preference, loads six rows
 * from the stub server with the load-more area hidden, and a tapped row opens the dialer with that
 * row's number.
 */
package com.zt.e2g.dev.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TelephoneActivityTest extends AppTestBase {

	@Test
	public void hotlinesListedAndATapDialsThePhoneNumber() {
		signIn("qiye01");
		// The title is read from preferences, not from an intent extra, so it must be stored
		// before the screen starts.
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "DETIAL_TITLE", "咨询热线");
		TelephoneActivity phones = start(TelephoneActivity.class);
		ListView list = phones.findViewById(R.id.left_detial_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("咨询热线", ((TextView) phones.findViewById(R.id.zt_detial_head_layout_text)).getText().toString());
		assertEquals(View.GONE, phones.findViewById(R.id.more_RelativeLayout).getVisibility());
		assertEquals(6, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("纳税服务热线", ((TextView) row.findViewById(R.id.zt_telephone_name)).getText().toString());
		assertEquals("12366", ((TextView) row.findViewById(R.id.zt_telephone_phone)).getText().toString());

		row.performClick();
		// The wait allows for the dial intent being started by work posted after the click.
		waitFor(() -> shadowOf(phones).peekNextStartedActivity() != null);
		Intent dial = shadowOf(phones).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL opens the dialer with the number filled in but places no call, so no call
		// permission is involved.
		assertEquals("tel:12366", dial.getDataString());
	}
}
