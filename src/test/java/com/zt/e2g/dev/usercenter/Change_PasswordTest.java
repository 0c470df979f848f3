/*
 * Checks the forgotten-password flow from the login screen. The form rejects an empty code, an
 * empty mail and a badly formed mail without asking the server. It then sends the code and mail to
 * the server, which rejects another account's mail and accepts the account's own.
 */
package com.zt.e2g.dev.usercenter;

import static org.junit.Assert.assertEquals;

import com.zt.AppTestBase;
import com.zt.e2g.dev.activity.LoginActivity;
import com.zt.e2g.sx.R;

import org.junit.Test;

public class Change_PasswordTest extends AppTestBase {

	@Test
	public void thePasswordGoesToTheAccountsOwnMail() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.denglu_wjmm);
		assertEquals(Change_Password.class.getName(), started(login));

		Change_Password screen = start(Change_Password.class);
		click(screen, R.id.change_psw_submit);
		assertEquals("请输入纳税人代码", toast());
		type(screen, R.id.change_psw_nsrdm, "qiye01");
		click(screen, R.id.change_psw_submit);
		assertEquals("请输入邮箱", toast());
		type(screen, R.id.change_psw_emial, "qiye01.mail.example");
		click(screen, R.id.change_psw_submit);
		assertEquals("邮箱格式有误", toast());
		type(screen, R.id.change_psw_emial, "swj01@mail.example");
		click(screen, R.id.change_psw_submit);
		// Only the server's answers need a wait; the earlier toasts are asserted at once because
		// they need no reply.
		waitFor(() -> "纳税人代码与邮箱不匹配".equals(toast()));
		type(screen, R.id.change_psw_emial, "qiye01@mail.example");
		click(screen, R.id.change_psw_submit);
		waitFor(screen::isFinishing);
		assertEquals("密码已发送至您的邮箱", toast());
	}
}
