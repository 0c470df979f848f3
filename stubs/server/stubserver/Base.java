/*
 * Part of the stand-in server (see StubServer): the account actions of appBaseService (login, feedback, find
 * password, registration, app version) and the Home page's lists.
 * Data: "users" (the accounts), "home": {"version": {appVersion, upgradeUrl, upgradeDesc} (the newest app)}.
 * Home's carousel (getShufflingList type 1) is served by Info from "info" shuffling.
 * getHomeItemList is read from the reminders ("remind" items) and the tax information items ("info" items).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Base {

	/** Home's 公告提醒 groups: the reminder type and its heading (any other type opens as 最新提醒). */
	private static final String[][] REMI = {{"risk", "我的风险"}, {"task", "我的任务"}, {"notice", "我的通知"},
			{"publicnotice", "公示公告"}, {"info", "最新提醒"}};

	static void register(StubServer s) {
		// 意见反馈: stored with the user who sent it
		s.action("feedback", r -> {
			if (r.user() == null || r.p("content").trim().isEmpty()) return "err|";
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("userId", r.p("userId"));
			row.put("content", r.p("content"));
			s.list("feedback").add(row);
			return "su";
		});
		// 登录: the account's data, and the newest app version
		s.action("login", r -> {
			Map<String, Object> u = StubServer.find(s.list("users"), "userName", r.p("userName"));
			if (u == null || !r.p("userPwd").equals(u.get("userPwd"))) return "err|账号密码错误";
			Map<String, Object> m = StubServer.pick(u, "userId", "userType", "orgId", "orgShortCode", "email", "pwd",
					"damgtUrl", "mailUrl");
			Map<String, Object> v = version(s);
			m.put("appVersion", v.get("appVersion"));
			m.put("upgradeUrl", v.get("upgradeUrl"));
			m.put("upgradeDesc", v.get("upgradeDesc"));
			m.put("declareDateVersion", "1");
			m.put("imgZone", new ArrayList<Object>());
			return m;
		});
		s.action("getAppVersion", r -> {
			Map<String, Object> v = version(s);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("appVersionex", v.get("appVersion"));
			m.put("upgradeUrlex", v.get("upgradeUrl"));
			m.put("upgradeDescex", v.get("upgradeDesc"));
			return m;
		});
		// 忘记密码: the taxpayer code (the account) and its e-mail must match
		s.action("getFindPassWord", r -> {
			Map<String, Object> u = StubServer.find(s.list("users"), "userName", r.p("userId"));
			boolean ok = u != null && r.p("selectEmail").equalsIgnoreCase(String.valueOf(u.get("email")));
			return reply("isSuccess", ok ? "true" : "false", ok ? "密码已发送至您的邮箱" : "纳税人代码与邮箱不匹配");
		});
		// 注册: step 1 checks that the taxpayer code is free; step 2 makes the account (userType 1)
		s.action("getIsRegister", r -> {
			boolean free = StubServer.find(s.list("users"), "userName", r.p("userId")) == null;
			return reply("success", free, free ? "" : "该纳税人代码已注册");
		});
		s.action("getRegister", r -> {
			if (StubServer.find(s.list("users"), "userName", r.p("userId")) != null) {
				return reply("success", false, "该纳税人代码已注册");
			}
			if (r.p("userId").isEmpty() || r.p("userPwd").isEmpty()) return reply("success", false, "注册信息不完整");
			Map<String, Object> u = StubServer.pick(s.list("users").get(0), "orgId", "orgShortCode", "damgtUrl",
					"mailUrl");
			u.put("userId", s.newId());
			u.put("userName", r.p("userId"));
			u.put("userPwd", r.p("userPwd"));
			u.put("userType", r.p("userType"));
			u.put("email", "");
			u.put("pwd", "");
			s.list("users").add(u);
			return reply("success", true, "注册成功");
		});
		// 首页：公告提醒（每类最新两条）和涉税资讯（最新四条，同栏目的排在一起）
		s.action("getHomeItemList", r -> {
			List<Map<String, Object>> remi = new ArrayList<>();
			for (String[] t : REMI) {
				List<Map<String, Object>> rows = newest(s.list("remind", "items"), "type", t[0]);
				for (Map<String, Object> item : rows.subList(0, Math.min(2, rows.size()))) {
					Map<String, Object> m = StubServer.pick(item, "id", "title", "descContent", "content", "type");
					m.put("count", String.valueOf(rows.size()));
					m.put("typeName", t[1]);
					remi.add(m);
				}
			}
			List<Map<String, Object>> info = new ArrayList<>();
			List<Map<String, Object>> rows = newest(s.list("info", "items"), null, null);
			for (Map<String, Object> item : rows.subList(0, Math.min(4, rows.size()))) {
				Map<String, Object> m = StubServer.pick(item, "id", "title", "descContent", "content");
				Map<String, Object> topic = StubServer.find(s.list("info", "topics"), "id", String.valueOf(item.get("topicId")));
				if ("".equals(m.get("descContent"))) m.put("descContent", String.valueOf(m.get("content")).replaceAll("<[^>]+>", ""));
				// the app puts the picture's path after http://servicetest.example, so it starts with the port
				m.put("pic", ":8070/pic/zx" + item.get("id") + ".png");
				m.put("type", item.get("topicId"));
				m.put("typeName", topic.get("name"));
				info.add(m);
			}
			info.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("type"))));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("remi", remi);
			m.put("info", info);
			return m;
		});
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> version(StubServer s) {
		return (Map<String, Object>) ((Map<String, Object>) s.data.get("home")).get("version");
	}

	private static Map<String, Object> reply(String key, Object ok, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put(key, ok);
		m.put("msg", msg);
		return m;
	}

	/** The rows (those whose key has the value, when the value is given), newest first. */
	static List<Map<String, Object>> newest(List<Map<String, Object>> all, String key, String value) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : all) {
			if (value == null || value.equals(row.get(key))) rows.add(row);
		}
		rows.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("date"))).reversed());
		return rows;
	}
}
