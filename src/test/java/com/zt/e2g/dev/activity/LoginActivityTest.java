/*
 * Tests LoginActivity with an empty password, a wrong password and a right one. The right one must
 * open Home, close the login screen and store the user's id, type and data service URL in prefs.
 * logIn is shared with other tests.
 */
package com.zt.e2g.dev.activity;

import static org.junit.Assert.assertEquals;

import com.zt.AppTestBase;
import com.zt.e2g.dev.home.Home;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

	/** Types the account and taps 登录 (taps less than 0.8 s apart are ignored, so it waits that long first). */
	public static void logIn(LoginActivity login, String name, String pwd) throws InterruptedException {
		// Without this wait, a second logIn within 0.8 s of the last tap would be ignored.
		Thread.sleep(800);
		type(login, R.id.denglu_zhanghao, name);
		type(login, R.id.denglu_mima, pwd);
		click(login, R.id.denglu_denglubt);
	}

	@Test
	public void emptyAndWrongAccountsAreRefusedAndAGoodOneOpensHome() throws InterruptedException {
		LoginActivity login = start(LoginActivity.class);
		logIn(login, "swj01", "");
		// An empty field is refused locally, so the toast is read without waiting.
		assertEquals("用户名或者密码不能为空！", toast());
		logIn(login, "swj01", "654321");
		// The wrong password is refused only after the server answers, hence the wait.
		waitFor(() -> "账号密码错误！".equals(toast()));
		logIn(login, "swj01", "123456");
		waitFor(login::isFinishing);
		assertEquals(Home.class.getName(), started(login));
		// These prefs are filled from the login response for swj01.
		assertEquals("2001", PreferenceUtils.getPrefString(login, "userId", ""));
		assertEquals("2", PreferenceUtils.getPrefString(login, "userType", ""));
		assertEquals("http://data.service.example:8070", PreferenceUtils.getPrefString(login, "damgtUrl", ""));
	}
}
