/*
 * Tests ModifyPassword as opened with flage "more". A good change must update both the stub
 * server's user record and the userPwd pref, then close the screen. Each local refusal and each
 * server refusal must leave the password unchanged. A password containing & must be stored exactly
 * as typed and must work for logging in afterwards.
 */
package com.zt.e2g.dev.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.zt.AppTestBase;
import com.zt.e2g.dev.home.Home;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class ModifyPasswordTest extends AppTestBase {

	/**
	 * This is the stub server's record for qiye01 as returned by signIn. The tests read userPwd
	 * from it to see the server state, and write to it to change the password behind the screen's
	 * back.
	 */
	private Map<String, Object> user;

	/** The screen as Home's weak-password dialog (and More) opens it, with the three fields typed. */
	private ModifyPassword typed(ModifyPassword screen, String old, String news, String con) {
		// A null screen means a first call: sign in and open the screen. Later calls retype into
		// the same screen.
		if (screen == null) {
			user = signIn("qiye01");
			screen = start(ModifyPassword.class, new Intent(RuntimeEnvironment.getApplication(), ModifyPassword.class)
					.putExtra("flage", "more"));
		}
		type(screen, R.id.zt_old_psd, old);
		type(screen, R.id.zt_new_psd, news);
		type(screen, R.id.zt_con_psd, con);
		click(screen, R.id.zt_add_new_evevt);
		return screen;
	}

	@Test
	public void aGoodChangeIsStoredOnTheServerAndInThePrefs() {
		// qy2026 is qiye01's current password.
		ModifyPassword screen = typed(null, "qy2026", "new2026x", "new2026x");
		waitFor(screen::isFinishing);
		assertEquals("修改成功！", toast());
		assertEquals("new2026x", user.get("userPwd"));
		assertEquals("new2026x", PreferenceUtils.getPrefString(screen, "userPwd", ""));
	}

	@Test
	public void eachRefusalKeepsThePassword() {
		ModifyPassword screen = typed(null, "qy2025", "a1", "a1");
		// A wrong old password is refused before any request is made, since the toast is read
		// without waiting.
		assertEquals("原始密码不正确！", toast());
		typed(screen, "qy2026", "", "");
		assertEquals("修改密码不能为空！", toast());
		typed(screen, "qy2026", "a1", "a2");
		assertEquals("两次密码输入不一致！", toast());
		assertEquals("qy2026", user.get("userPwd"));

		// changed elsewhere meanwhile: the server refuses the old password
		user.put("userPwd", "other");
		typed(screen, "qy2026", "a1", "a1");
		waitFor(() -> "修改失败！".equals(toast()));
		assertFalse(screen.isFinishing());
		// The pref keeps the old password after a server refusal.
		assertEquals("qy2026", PreferenceUtils.getPrefString(screen, "userPwd", ""));
	}

	/** A password with & reaches the server as typed, and logging in with it then works. */
	@Test
	public void aPasswordWithAnAmpersandIsStoredAsTypedAndLogsIn() throws InterruptedException {
		ModifyPassword screen = typed(null, "qy2026", "qy&2026", "qy&2026");
		waitFor(screen::isFinishing);
		// The & reaches the server unsplit, so the stored value equals what was typed.
		assertEquals("qy&2026", user.get("userPwd"));
		LoginActivity login = start(LoginActivity.class);
		LoginActivityTest.logIn(login, "qiye01", "qy&2026");
		waitFor(login::isFinishing);
		assertEquals(Home.class.getName(), started(login));
	}
}
