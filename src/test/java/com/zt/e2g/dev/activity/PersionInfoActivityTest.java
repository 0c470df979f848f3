/*
 * Tests PersionInfoActivity opened with the person data that More passes on. Edits to position and
 * email and a sex picked from a dialog are saved. The stub server's person record must hold them,
 * and a broadcast with action cn.abel.action.broadcast must be sent.
 */
package com.zt.e2g.dev.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.StubServer;

public class PersionInfoActivityTest extends AppTestBase {

	@Test
	public void editsAndTheSexPickedAreSavedAndAnnounced() {
		signIn("qiye01");
		// what More passes on: the person data read with JsonService.getGeRen
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersionInfoActivity.class);
		// The person data is fetched from the stub server the same way More fetches it, and the
		// first record is used.
		Map<String, Object> data = JsonService.getGeRen("http://mobile.portal.example:8070/mobile/appBaseService?",
				ZTApplication.getHttpPath("getPersonData")).get(0);
		// Each value is passed as a String extra under its own key, as the screen reads them.
		for (String key : data.keySet()) intent.putExtra(key, (String) data.get(key));
		PersionInfoActivity screen = start(PersionInfoActivity.class, intent);
		assertEquals("西安市雁塔区恒信科技有限公司", ((TextView) screen.findViewById(R.id.zt_info_enterprise_text)).getText().toString());
		assertEquals("男", ((TextView) screen.findViewById(R.id.zt_info_sex)).getText().toString());

		type(screen, R.id.zt_info_position, "财务总监");
		type(screen, R.id.zt_info_email, "wm@qiye.example");
		click(screen, R.id.zt_info_sex);
		// Clicking the sex field opens an AlertDialog. Item 1 is picked and then confirmed, which
		// must change the field to 女.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "女".equals(((TextView) screen.findViewById(R.id.zt_info_sex)).getText().toString()));
		click(screen, R.id.zt_add_new_evevt);
		waitFor(screen::isFinishing);

		assertEquals("修改成功！", toast());
		// The saved fields are read from qiye01's person record, userId 1001.
		Map<String, Object> person = StubServer.find(server.list("profile", "persons"), "userId", "1001");
		assertEquals("财务总监", person.get("workPos"));
		assertEquals("wm@qiye.example", person.get("email"));
		assertEquals("女", person.get("sex"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "cn.abel.action.broadcast".equals(i.getAction())));
	}
}
