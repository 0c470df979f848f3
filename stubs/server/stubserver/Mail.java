/*
 * Part of the stand-in server (see StubServer): the mail service (/mobileService/{user,mail,box,directory}/*.do),
 * which can't be had here, and the tax-side action updateEmail that binds a mail account to a tax user.
 * Data under "mail": accounts (login name or address + password, alias), directory, custom boxes, and mails:
 * one copy per owner (its address) and box, newest first. Every reply carries "result" ("success"/"fail").
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Mail {

	static final String BASE = "http://mobile.example:8070";
	static final int PAGE = 5;
	static final List<String> BOXES = Arrays.asList("inbox", "outbox", "drafts", "delete", "rubbish");

	static void register(StubServer s) {
		s.path("/mobileService/user/login.do", r -> {
			Map<String, Object> a = account(s, r.p("userName"), r.p("userPwd"));
			return a == null ? reply("fail", null) : reply("success", StubServer.pick(a, "alias", "userMail"));
		});
		s.path("/mobileService/mail/getInbox.do", r -> list(s, r, "inbox"));
		s.path("/mobileService/mail/getMailList.do", r -> list(s, r, r.p("boxId")));
		// 全部邮件里查找
		s.path("/mobileService/mail/getMailByValue.do", r -> list(s, r, null));
		s.path("/mobileService/mail/mailInfo.do", r -> {
			Map<String, Object> m = mail(s, r);
			if (m == null) return reply("fail", null);
			List<Map<String, Object>> box = mails(s, m.get("owner"), m.get("boxId"));
			int i = box.indexOf(m);
			Map<String, Object> d = item(s, m);
			d.put("carbonCopy", named(s, m.get("carbonCopy")));
			d.put("content", m.get("content"));
			String names = "", urls = "";
			for (Map<String, Object> f : StubServer.list(m, "files")) {
				names += f.get("name") + ";";
				urls += f.get("url") + ";";
			}
			d.put("fileName", names);
			d.put("fileDown", urls);
			d.put("lastId", i > 0 ? box.get(i - 1).get("mailId") : "");
			d.put("nextId", i + 1 < box.size() ? box.get(i + 1).get("mailId") : "");
			return reply("success", d);
		});
		// operateType 1 删除到已删除，2 标记已读(1)/未读(0)，3 移动到 updState 文件夹
		s.path("/mobileService/mail/updateMail.do", r -> {
			Map<String, Object> m = mail(s, r);
			String op = r.p("operateType"), state = r.p("updState");
			if (m == null) return reply("fail", null);
			if (op.equals("1")) {
				m.put("boxId", "delete");
			} else if (op.equals("2") && (state.equals("0") || state.equals("1"))) {
				m.put("flag", state);
			} else if (op.equals("3") && (BOXES.contains(state) || box(s, m.get("owner"), state) != null)) {
				m.put("boxId", state);
			} else {
				return reply("fail", null);
			}
			return reply("success", null);
		});
		s.path("/mobileService/mail/deleteMail.do", r -> {
			Map<String, Object> m = mail(s, r);
			return reply(m != null && s.list("mail", "mails").remove(m) ? "success" : "fail", null);
		});
		s.path("/mobileService/mail/sendMail.do", r -> write(s, r, false));
		s.path("/mobileService/mail/saveDraft.do", r -> write(s, r, true));
		s.path("/mobileService/box/findBox.do", r -> {
			Map<String, Object> a = account(s, r.p("userName"), r.p("userPwd"));
			if (a == null) return reply("fail", null);
			List<Map<String, Object>> boxes = new ArrayList<>();
			for (Map<String, Object> b : s.list("mail", "boxes")) {
				if (b.get("owner").equals(a.get("userMail"))) boxes.add(StubServer.pick(b, "boxId", "name"));
			}
			return reply("success", boxes);
		});
		s.path("/mobileService/box/addBox.do", r -> {
			Map<String, Object> a = account(s, r.p("userName"), r.p("userPwd"));
			if (a == null || r.p("name").trim().isEmpty()) return reply("fail", null);
			Map<String, Object> b = new LinkedHashMap<>();
			b.put("owner", a.get("userMail"));
			b.put("boxId", "b" + s.newId());
			b.put("name", r.p("name").trim());
			s.list("mail", "boxes").add(b);
			return reply("success", null);
		});
		// 通讯录不需登录
		s.path("/mobileService/directory/findDirectory.do", r -> reply("success", s.list("mail", "directory")));
		// 税务端：把邮箱账号绑定到用户
		s.action("updateEmail", r -> {
			Map<String, Object> user = r.user();
			Map<String, Object> a = account(s, r.p("email"), r.p("pwd"));
			if (user == null || a == null || !r.p("userPwd").equals(user.get("userPwd"))) return "err|绑定失败";
			user.put("email", a.get("userMail"));
			user.put("pwd", r.p("pwd"));
			return "su";
		});
	}

	private static Map<String, Object> reply(String result, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", result);
		if (data != null) m.put("data", data);
		return m;
	}

	/** The account whose login name or address is name, if the password matches. */
	private static Map<String, Object> account(StubServer s, String name, String pwd) {
		for (Map<String, Object> a : s.list("mail", "accounts")) {
			if ((name.equals(a.get("userName")) || name.equalsIgnoreCase((String) a.get("userMail")))
					&& pwd.equals(a.get("userPwd"))) return a;
		}
		return null;
	}

	/** The signed-in owner's mail named by mailId, or null. */
	private static Map<String, Object> mail(StubServer s, StubServer.Request r) {
		Map<String, Object> a = account(s, r.p("userName"), r.p("userPwd"));
		Map<String, Object> m = StubServer.find(s.list("mail", "mails"), "mailId", r.p("mailId"));
		return a == null || m == null || !m.get("owner").equals(a.get("userMail")) ? null : m;
	}

	/** The owner's mails in one box (all boxes when box is null), newest first. */
	private static List<Map<String, Object>> mails(StubServer s, Object owner, Object box) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> m : s.list("mail", "mails")) {
			if (m.get("owner").equals(owner) && (box == null || box.equals(m.get("boxId")))) rows.add(m);
		}
		return rows;
	}

	private static Map<String, Object> box(StubServer s, Object owner, String boxId) {
		for (Map<String, Object> b : s.list("mail", "boxes")) {
			if (b.get("owner").equals(owner) && b.get("boxId").equals(boxId)) return b;
		}
		return null;
	}

	/** One page (pageNum) of a box, filtered by keyValue in searchField (sender, addressee, subject; "" = any). */
	private static Object list(StubServer s, StubServer.Request r, String box) {
		Map<String, Object> a = account(s, r.p("userName"), r.p("userPwd"));
		if (a == null) return reply("fail", null);
		String key = r.p("keyValue"), field = r.p("searchField");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> m : mails(s, a.get("userMail"), box)) {
			Map<String, Object> item = item(s, m);
			boolean hit = key.isEmpty();
			for (String f : field.isEmpty() ? new String[] {"sender", "addressee", "subject"} : new String[] {field}) {
				hit |= String.valueOf(item.get(f)).contains(key);
			}
			if (hit) rows.add(item);
		}
		return reply("success", StubServer.page(rows, r.page(), PAGE));
	}

	/** A mail as the lists show it; addresses as "Name<addr>". */
	private static Map<String, Object> item(StubServer s, Map<String, Object> m) {
		Map<String, Object> d = StubServer.pick(m, "mailId", "flag", "subject", "date");
		d.put("isAttachment", StubServer.list(m, "files").isEmpty() ? "0" : "1");
		d.put("sender", named(s, m.get("sender")));
		d.put("addressee", named(s, m.get("addressee")));
		return d;
	}

	/** "a@x,b@y" -> "张三<a@x>,李四<b@y>" (name from the directory, else the local part). */
	private static String named(StubServer s, Object addresses) {
		List<String> out = new ArrayList<>();
		for (String addr : addresses(addresses)) {
			Map<String, Object> d = StubServer.find(s.list("mail", "directory"), "mailId", addr);
			out.add((d != null ? d.get("name") : addr.split("@")[0]) + "<" + addr + ">");
		}
		return String.join(",", out);
	}

	private static List<String> addresses(Object text) {
		List<String> out = new ArrayList<>();
		for (String a : String.valueOf(text == null ? "" : text).split(",")) {
			if (!a.trim().isEmpty()) out.add(a.trim());
		}
		return out;
	}

	/**
	 * sendMail / saveDraft (multipart): attachment "name,url;" keeps files already on the server, the parts
	 * zt0, zt1... are stored and served at /files/. A sent mail goes to the sender's outbox and to the inbox of
	 * each To/Cc address that has an account; a draft with the id of one of the owner's drafts replaces it.
	 */
	private static Object write(StubServer s, StubServer.Request r, boolean draft) {
		Map<String, Object> a = account(s, r.p("userName"), r.p("userPwd"));
		List<String> to = addresses(r.p("addressee")), cc = addresses(r.p("carbonCopy"));
		if (a == null || !draft && to.isEmpty()) return reply("fail", null);
		List<Map<String, Object>> files = new ArrayList<>();
		for (String part : r.p("attachment").split(";")) {
			int comma = part.lastIndexOf(',');
			if (comma > 0) files.add(file(part.substring(0, comma), part.substring(comma + 1)));
		}
		for (StubServer.Upload u : r.uploads) {
			String name = s.newId() + (u.fileName.contains(".") ? u.fileName.substring(u.fileName.lastIndexOf('.')) : "");
			s.files.put(name, u.bytes);
			files.add(file(u.fileName, BASE + "/files/" + name));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("sender", a.get("userMail"));
		m.put("addressee", String.join(",", to));
		m.put("carbonCopy", String.join(",", cc));
		m.put("subject", r.p("subject"));
		m.put("content", r.p("content"));
		m.put("date", StubServer.now());
		m.put("files", files);
		Map<String, Object> old = draft ? StubServer.find(mails(s, a.get("userMail"), "drafts"), "mailId", r.p("id")) : null;
		if (old != null) {
			old.putAll(m);
		} else {
			store(s, a.get("userMail"), draft ? "drafts" : "outbox", m);
		}
		if (!draft) {
			List<String> all = new ArrayList<>(to);
			all.addAll(cc);
			for (Map<String, Object> other : s.list("mail", "accounts")) {
				if (all.contains(other.get("userMail"))) store(s, other.get("userMail"), "inbox", m);
			}
		}
		return reply("success", null);
	}

	private static Map<String, Object> file(String name, String url) {
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("name", name);
		f.put("url", url);
		return f;
	}

	/** A copy of the mail for one owner and box: unread in an inbox, read elsewhere. */
	private static void store(StubServer s, Object owner, String box, Map<String, Object> m) {
		Map<String, Object> copy = new LinkedHashMap<>(m);
		copy.put("mailId", "m" + s.newId());
		copy.put("owner", owner);
		copy.put("boxId", box);
		copy.put("flag", box.equals("inbox") ? "0" : "1");
		s.list("mail", "mails").add(0, copy);
	}
}
