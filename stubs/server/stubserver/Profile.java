/*
 * Part of the stand-in server (see StubServer): password, personal and enterprise data, my apps, and the
 * pages of those apps (stand-ins for the outside web sites the apps open).
 * Data under "profile": persons and ents (one row per userId), the enterprises' regTypes and trades, apps, and
 * myApps (which user has which app, with the login the app's page accepts).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Profile {

	/** The pages the seeded apps' URLs name, under /apps/. */
	private static final String[] PAGES = {"dzswj", "fpcy", "nsxy", "help"};

	static void register(StubServer s) {
		// 修改密码: the old password must match; the next login needs the new one
		s.action("updatePersonPwd", r -> {
			Map<String, Object> user = r.user();
			if (user == null || !r.p("oldPwd").equals(user.get("userPwd"))) return "err|原始密码不正确";
			if (r.p("newPwd").isEmpty()) return "err|新密码不能为空";
			user.put("userPwd", r.p("newPwd"));
			return "su";
		});
		// 个人信息 (the keys JsonService.getGeRen reads)
		s.action("getPersonData", r -> {
			Map<String, Object> p = row(s, "persons", r);
			return p == null ? "err|" : StubServer.pick(p, "userUnit", "name", "workPos", "workNum", "sex",
					"mobile", "phone", "email", "photoUrl");
		});
		s.action("updatePersonData", r -> {
			Map<String, Object> p = row(s, "persons", r);
			if (p == null) return "err|";
			for (String k : new String[] {"name", "workPos", "workNum", "mobile", "phone", "email"}) {
				p.put(k, r.p(k));
			}
			// the screen sends 1/0 from its dialog, or the label it was given
			p.put("sex", r.p("sex").equals("1") ? "男" : r.p("sex").equals("0") ? "女" : r.p("sex"));
			return "su";
		});
		// 企业信息
		s.action("getUserEntData", r -> {
			Map<String, Object> e = row(s, "ents", r);
			return e == null ? "err|" : StubServer.pick(e, "id", "name", "shortName", "regTypeName", "tradeName",
					"addr", "contactUserName", "contactPhone", "email", "siteUrl", "desc", "descEx", "logoUrl");
		});
		// the 注册类型 and 行业 pickers of 企业信息: {code, name} rows
		s.action("getEntRegTypeList", r -> s.list("profile", "regTypes"));
		s.action("getEntTradeList", r -> s.list("profile", "trades"));
		s.action("updateUserEntData", r -> {
			Map<String, Object> e = row(s, "ents", r);
			if (e == null || !r.p("id").equals(e.get("id"))) return "err|";
			for (String k : new String[] {"name", "shortName", "regTypeName", "tradeName", "addr", "contactUserName",
					"contactPhone", "email", "siteUrl", "desc", "descEx"}) {
				e.put(k, r.p(k));
			}
			return "su";
		});
		s.action("updateUserEntLogo", r -> {
			Map<String, Object> e = row(s, "ents", r);
			if (e == null || !r.p("id").equals(e.get("id")) || r.uploads.isEmpty()) return "err|";
			String name = "logo_" + e.get("id") + "_" + s.newId() + ".png";
			s.files.put(name, r.uploads.get(0).bytes);
			e.put("logoUrl", Mail.BASE + "/files/" + name);
			return "su";
		});
		// 我的应用: the user's apps, each with the login its page accepts
		s.action("getMyAppItemList", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> mine : s.list("profile", "myApps")) {
				if (!r.p("userId").equals(mine.get("userId"))) continue;
				Map<String, Object> app = StubServer.pick(StubServer.find(s.list("profile", "apps"), "id",
						String.valueOf(mine.get("appId"))), "id", "name", "desc", "picUrl", "url");
				app.put("userLoginName", mine.get("userLoginName"));
				app.put("userLoginPwd", mine.get("userLoginPwd"));
				out.add(app);
			}
			return out;
		});
		for (String page : PAGES) {
			s.path("/apps/" + page + ".html", r -> page(s, r));
		}
	}

	private static Map<String, Object> row(StubServer s, String key, StubServer.Request r) {
		return r.user() == null ? null : StubServer.find(s.list("profile", key), "userId", r.p("userId"));
	}

	/** An app's page: its title and text, a login form when the app has logins (a post checks them), a link. */
	private static String page(StubServer s, StubServer.Request r) {
		Map<String, Object> app = null;
		for (Map<String, Object> a : s.list("profile", "apps")) {
			if (String.valueOf(a.get("url")).endsWith(r.path)) app = a;
		}
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
		if (app == null) {
			b.append("使用帮助</title></head><body><h3>使用帮助</h3><p>点击应用名称打开：</p>");
			for (Map<String, Object> a : s.list("profile", "apps")) {
				String url = String.valueOf(a.get("url"));
				b.append("<p><a href=\"").append(url.substring(url.indexOf("/apps/"))).append("\">")
						.append(a.get("name")).append("</a></p>");
			}
			return b.append("</body></html>").toString();
		}
		b.append(app.get("name")).append("</title></head><body><h3>").append(app.get("name")).append("</h3><p>")
				.append(app.get("desc")).append("</p>");
		boolean login = false, passed = false;
		for (Map<String, Object> mine : s.list("profile", "myApps")) {
			if (!app.get("id").equals(mine.get("appId")) || "".equals(mine.get("userLoginName"))) continue;
			login = true;
			passed |= r.p("loginName").equals(mine.get("userLoginName")) && r.p("loginPwd").equals(mine.get("userLoginPwd"));
		}
		if (passed) {
			b.append("<p>欢迎，").append(r.p("loginName")).append("</p>");
		} else if (login) {
			if (!r.p("loginName").isEmpty()) b.append("<p>账号或密码错误</p>");
			b.append("<form method=\"post\" action=\"").append(r.path).append("\">")
					.append("<p>账号 <input type=\"text\" name=\"loginName\"></p>")
					.append("<p>密码 <input type=\"password\" name=\"loginPwd\"></p>")
					.append("<p><input type=\"submit\" value=\"登录\"></p></form>");
		}
		return b.append("<p><a href=\"/apps/help.html\">使用帮助</a></p></body></html>").toString();
	}
}
