/*
 * Walks through registration from the login screen. Step one checks the code, the two passwords
 * and whether the code is already registered, then passes the code on to step two. Step two needs
 * the service agreement ticked before it returns to login, where the new account is already filled
 * in and logs in to the home screen.
 */
package com.zt.e2g.dev.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.zt.AppTestBase;
import com.zt.e2g.dev.activity.LoginActivity;
import com.zt.e2g.dev.activity.LoginActivityTest;
import com.zt.e2g.dev.home.Home;
import com.zt.e2g.sx.R;

import org.junit.Test;

public class Register_OneTest extends AppTestBase {

	private static Intent next(android.app.Activity a) {
		// Waits until some activity has been started from a, then removes and returns that intent
		// so that a later call sees only newer ones.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void aRegisteredAccountThenLogsIn() throws InterruptedException {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.denglu_zc);
		assertEquals(Register_One.class.getName(), started(login));

		Register_One one = start(Register_One.class);
		click(one, R.id.register_one_next_tv);
		assertEquals("纳税人代码不能为空", toast());
		type(one, R.id.register_one_nsrdm, "qiye01");
		type(one, R.id.register_one_psd, "hx2026");
		type(one, R.id.register_one_repsd, "hx2025");
		// The test alternates between the text and image next controls, and each one gives the
		// toast of the check that fails.
		click(one, R.id.register_one_next_iv);
		assertEquals("两次输入的密码不一致", toast());
		type(one, R.id.register_one_repsd, "hx2026");
		click(one, R.id.register_one_next_iv);
		// Unlike the local checks, the already-registered answer comes from the server, hence the
		// wait.
		waitFor(() -> "该纳税人代码已注册".equals(toast()));
		type(one, R.id.register_one_nsrdm, "91610113MA6W00001X");
		click(one, R.id.register_one_next_tv);
		Intent step2 = next(one);
		assertEquals("91610113MA6W00001X", step2.getStringExtra("uid"));

		Register_Two two = start(Register_Two.class, step2);
		type(two, R.id.register_two_nsrdm, "91610113MA6W00001X");
		type(two, R.id.register_two_swdjzh, "610113000000001");
		type(two, R.id.register_two_fr, "赵恒");
		type(two, R.id.register_two_zjhm, "610113198001010011");
		click(two, R.id.register_two_submit);
		assertEquals("请同意服务协议", toast());
		((CheckBox) two.findViewById(R.id.register_two_cb)).setChecked(true);
		// Submit is refused until the agreement box is ticked; with the box ticked, the next
		// button moves on to the login screen.
		click(two, R.id.register_two_next);
		assertEquals(LoginActivity.class.getName(), next(two).getComponent().getClassName());

		login = start(LoginActivity.class);
		assertEquals("91610113MA6W00001X", ((android.widget.TextView) login.findViewById(R.id.denglu_zhanghao)).getText().toString());
		LoginActivityTest.logIn(login, "91610113MA6W00001X", "hx2026");
		assertEquals(Home.class.getName(), next(login).getComponent().getClassName());
	}
}
