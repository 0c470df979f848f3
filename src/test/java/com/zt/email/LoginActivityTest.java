/*
 * Checks the mail LoginActivity's messages in order. They cover a missing account, a missing
 * password and a wrong account, and the password stays typed for the retry. A correct account is
 * then bound to the signed-in tax user. Binding stores the mail address on the server, the account
 * in preferences and the alias in the "user" preferences, then opens HomeActivity. Without a
 * signed-in tax user the bind fails.
 */
package com.zt.email;

import static org.junit.Assert.assertEquals;

import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends MailTestBase {

	@Test
	public void bindsTheMailAccountAfterTheMessagesAndARetypedAccount() {
		signIn("qiye01");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_login);
		// The empty-account and empty-password messages appear at once, while the wrong-account
		// message comes back from the server.
		assertEquals("请输入账号", toast());
		type(login, R.id.login_zhanghao, "nobody");
		click(login, R.id.login_login);
		assertEquals("密码不能为空", toast());
		type(login, R.id.login_mima, "mail2026");
		click(login, R.id.login_login);
		waitFor(() -> "账号或密码错误".equals(toast()));

		type(login, R.id.login_zhanghao, "swj01");
		click(login, R.id.login_login);
		waitFor(login::isFinishing);
		assertEquals(HomeActivity.class.getName(), started(login));
		// The bound mail address is saved on the first user record on the server.
		assertEquals("swj01@mail.example", server.list("users").get(0).get("email"));
		assertEquals("swj01", PreferenceUtils.getPrefString(login, "email", ""));
		assertEquals("税务局", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("alias", ""));
	}

	@Test
	public void bindingNeedsTheTaxUser() {
		// No signIn here, so there is no tax user to bind the mail account to.
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_zhanghao, "qiye01");
		type(login, R.id.login_mima, "mail2026");
		click(login, R.id.login_login);
		waitFor(() -> "绑定失败，请稍后重试".equals(toast()));
	}
}
