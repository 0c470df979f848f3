/*
 * Tests the Home activity itself: switching between its five bottom tabs, the weak-password and
 * new-version dialogs, the update download, and the version comparison. It also provides helpers
 * that other tests reuse: open starts Home and waits for the 首页 lists, and tab switches tabs by
 * clicking the radio button. bindDownloads and installed let a test follow an update from the
 * download to the install intent. version reaches into the server's home data, so a test can
 * change the advertised appVersion before Home starts.
 */
package com.zt.e2g.dev.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.activity.DetialFragment;
import com.zt.e2g.dev.activity.ModifyPassword;
import com.zt.e2g.dev.bean.AllTitle;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class HomeTest extends AppTestBase {

	/** Opens Home for the account and waits for the 首页 lists. */
	public static Home open() {
		Home home = start(Home.class);
		// Rows in this list mean the 首页 data has loaded, so callers can tap right away.
		waitFor(() -> ((ListView) home.findViewById(R.id.homepage_gg_listview)).getCount() > 0);
		return home;
	}

	/** Shows a tab as its button does and returns its fragment. */
	public static Fragment tab(Home home, int radio, String tag) {
		click(home, radio);
		// Lets the work the click posted run before the fragment is looked up by tag.
		waitFor(() -> true);
		return home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> version() {
		// Unchecked casts: the server data keeps home as a map whose version entry is itself a
		// map. The returned map is the stored object, so puts change what Home reads next.
		return (Map<String, Object>) ((Map<String, Object>) server.data.get("home")).get("version");
	}

	@Test
	public void theFiveTabsSwitch() {
		signIn("qiye01");
		Home home = open();
		String[] tags = {"homepage", "tonggao", "zixun", "service", "more"};
		int[] radios = {R.id.radio_sy, R.id.radio_tg, R.id.radio_zx, R.id.radio_fw, R.id.radio_gd};
		Class<?>[] types = {HomePage.class, TongGao.class, ZiXun.class, Service.class, More.class};
		// Visits tabs 1 to 4 and ends on 0, so returning to 首页 from another tab is checked too.
		for (int i : new int[] {1, 2, 3, 4, 0}) {
			Fragment shown = tab(home, radios[i], tags[i]);
			assertEquals(types[i], shown.getClass());
			for (String other : tags) {
				Fragment f = home.getSupportFragmentManager().findFragmentByTag(other);
				// For each tag, the fragment has its view attached to a parent exactly when it is
				// the one just shown; a tag not yet shown may have no fragment at all.
				assertEquals(other, f == shown, f != null && f.getView() != null && f.getView().getParent() != null);
			}
		}
		// 通告 lists the announcements; 资讯 the information items, a tap opening one
		ListView notices = (ListView) tab(home, R.id.radio_tg, "tonggao").getView().findViewById(R.id.newremind_listview);
		waitFor(() -> notices.getAdapter() != null);
		assertEquals("2026年第一批非正常户公告", ((AllTitle) notices.getItemAtPosition(2)).getTitle());
		ListView info = (ListView) tab(home, R.id.radio_zx, "zixun").getView().findViewById(R.id.home_zixun_list);
		waitFor(() -> info.getCount() == 4);
		info.performItemClick(null, 1, 1);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(DetialFragment.class.getName(), detail.getComponent().getClassName());
		assertEquals("4002", detail.getStringExtra("mId"));
		assertEquals("涉税资讯", PreferenceUtils.getPrefString(home, "DETIAL_TITLE", ""));
	}

	@Test
	public void theWeakPasswordDialogOpensModifyPassword() {
		signIn("swj01");
		// Sets appVersion to 1.0.0 before Home starts; the latest dialog is then the weak-password
		// one.
		version().put("appVersion", "1.0.0");
		Home home = start(Home.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的密码过于简单,请修改密码", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ModifyPassword.class.getName(), next.getComponent().getClassName());
		assertEquals("more", next.getStringExtra("flage"));
	}

	/** Lets bindService reach a real DownloadService (Robolectric binds none by itself). */
	public static void bindDownloads() {
		// The binder comes from a DownloadService that Robolectric creates, and later bindService
		// calls on the application receive it.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(service, DownloadService.class), service.onBind(null));
	}

	/** The APK the install screen was opened with, once downloaded. */
	public static File installed(Activity a) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		// The intent must carry the APK MIME type; the path of its data URI is the downloaded
		// file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		return new File(install.getData().getPath());
	}

	@Test
	public void theNewerVersionIsOfferedAndDownloadServiceFetchesIt() throws Exception {
		signIn("qiye01");
		bindDownloads();
		Home home = start(Home.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message combines the new version and its notes from the server's version data.
		assertEquals("检测到新版本:1.1.0\n更新内容：新增服务页签；修复已知问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File apk = installed(home);
		assertEquals("zt-1.1.0.apk", apk.getName());
		assertEquals("stand-in package /apk/zt-1.1.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	/** Versions are compared part by part: 1.0.10 is older than 1.1.0, 1.1.1 newer. */
	@Test
	public void versionsCompareByParts() {
		signIn("qiye01");
		// Installed version 1.1.0. Compared part by part, 1.0.10 loses at the second part (0 < 1),
		// and 1.1.1 wins at the third part (1 > 0).
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "VersionName", "1.1.0");
		for (String version : new String[] {"1.0.10", "1.1.1"}) {
			version().put("appVersion", version);
			// UpdataSoftware is cleared before each start, and the wait below ends only once Home
			// has written it again, so the check for each version has run.
			PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "UpdataSoftware", "");
			start(Home.class);
			waitFor(() -> !PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), "UpdataSoftware", "").isEmpty());
		}
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("检测到新版本:1.1.1"));
		// Only one dialog was shown in all, the one for 1.1.1.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
	}
}
