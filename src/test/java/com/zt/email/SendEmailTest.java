package com.zt.email;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.zt.e2g.sx.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class SendEmailTest extends MailTestBase {

	@Test
	public void checksEachFieldThenSendsToAndCcWithAnAttachment() throws Exception {
		mailSignIn();
		SendEmail send = start(SendEmail.class);
		String[][] steps = {
				{"sendemail_sjr", ",", "收件人不能为空"},
				{"sendemail_sjr", "swj01", "收件人格式不正确"},
				{"sendemail_sjr", "swj01@mail.example", ""},
				{"sendemail_csr", "qiye01", "抄送人人格式不正确"},
				{"sendemail_csr", "qiye01@mail.example", "邮件主题不能为空"},
				{"sendemail_theme", "季度报表", "邮件内容不能为空"}};
		for (String[] step : steps) {
			type(send, send.getResources().getIdentifier(step[0], "id", send.getPackageName()), step[1]);
			if (!step[2].isEmpty()) {
				click(send, R.id.sendemail_send);
				assertEquals(step[2], toast());
			}
		}
		type(send, R.id.sendemail_emailcontent, "报表见附件");
		Files.write(new File(Environment.getExternalStorageDirectory(), "报表.txt").toPath(), "第一季度".getBytes("UTF-8"));
		click(send, R.id.sendemail_fj_file);
		Intent ask = shadowOf(send).getNextStartedActivity();
		FileExplorerActivity explorer = start(FileExplorerActivity.class, ask);
		explorer.<android.widget.ListView>findViewById(R.id.fileexplorer_listview).performItemClick(null, 0, 0);
		shadowOf(send).receiveResult(ask, 1, shadowOf(explorer).getResultIntent());

		click(send, R.id.sendemail_send);
		waitFor(send::isFinishing);
		assertEquals("发送成功", toast());
		for (String[] copy : new String[][] {{"swj01", "inbox"}, {"qiye01", "outbox"}, {"qiye01", "inbox"}}) {
			Map<String, Object> m = newest(copy[0] + "@mail.example", copy[1]);
			assertEquals("季度报表", m.get("subject"));
			assertEquals("swj01@mail.example", m.get("addressee"));
			assertEquals("qiye01@mail.example", m.get("carbonCopy"));
			Map<?, ?> file = (Map<?, ?>) ((List<?>) m.get("files")).get(0);
			assertEquals("报表.txt", file.get("name"));
			String url = file.get("url").toString();
			assertEquals("第一季度", new String(server.files.get(url.substring(url.lastIndexOf('/') + 1)), "UTF-8"));
		}
	}
}
