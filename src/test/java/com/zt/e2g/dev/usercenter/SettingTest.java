/*
 * Checks the settings screen: the version shown, and the feedback and about screens. It then
 * checks the update check with its download, install and already-latest answer, clearing of cached
 * notices, and logging out after confirmation.
 */
package com.zt.e2g.dev.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.activity.AboutActivity;
import com.zt.e2g.dev.activity.FeedBackActivity;
import com.zt.e2g.dev.activity.LoginActivity;
import com.zt.e2g.dev.home.HomeTest;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;
import com.zt.email.DB.MyHomeGGDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingTest extends AppTestBase {

	@Test
	public void versionUpdateCacheAndLogout() {
		signIn("qiye01");
		HomeTest.bindDownloads();
		Setting setting = start(Setting.class);
		assertEquals("1.0.0", ((TextView) setting.findViewById(R.id.setting_version)).getText().toString());
		click(setting, R.id.setting_yjfk);
		assertEquals(FeedBackActivity.class.getName(), started(setting));
		click(setting, R.id.setting_gywm);
		assertEquals(AboutActivity.class.getName(), started(setting));

		click(setting, R.id.setting_jcgx);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("检测到新版本:1.1.0\n更新内容：新增服务页签；修复已知问题",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the update installs the downloaded file, which is named after the offered
		// version.
		assertEquals("zt-1.1.0.apk", HomeTest.installed(setting).getName());
		// Raising the stored version name to the offered one makes the next check report the app
		// as up to date.
		PreferenceUtils.setPrefString(setting, "VersionName", "1.1.0");
		click(setting, R.id.setting_jcgx);
		waitFor(() -> "您的App版本已经为最新！".equals(toast()));

		// A notice row is put into the local cache so that clearing it shows up as a row count of
		// zero.
		MyHomeGGDB cache = new MyHomeGGDB(setting);
		cache.open();
		cache.insert("3001", "关于2026年4月征期延长的通知", "", "", "", "notice", "我的通知");
		click(setting, R.id.setting_qchc);
		assertEquals("缓存已清除", toast());
		assertEquals(0, cache.getAll().getCount());

		click(setting, R.id.setting_exit_btn);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A condition that is always true makes waitFor return after one pass, which gives queued
		// work a turn before the started screen is checked.
		waitFor(() -> true);
		assertEquals(LoginActivity.class.getName(), started(setting));
		// The defaults "x" and 0 differ from the expected values, so these asserts prove that the
		// password was stored as empty and the exit value was written.
		assertEquals("", PreferenceUtils.getPrefString(setting, "userPwd", "x"));
		assertEquals(10000, PreferenceUtils.getPrefInt(setting, "exit", 0));
	}
}
