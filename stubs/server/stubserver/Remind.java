/*
 * Part of the stand-in server (see StubServer): the reminders, notices and their details (appRemiService), info details
 * (appInfoService), and the replies every detail screen sends (appBaseService action reply).
 * Data: "remind": {"items": [{id, type (risk|task|notice|publicnotice|info), title, date "yyyy-MM-dd", content, ...}],
 * "replies": [{extId, extModuleId, title, replyUserName, ...}]}.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Remind {

	static final int PAGE = 10;
	static final String[] REPLY = {"replyUserName", "replyUserUnitName", "replyContent", "replyTime", "replyIPAddr",
			"replyPicUrl"};

	static void register(StubServer s) {
		// 五个列表：最新提醒是全部，其余按类型；新的在前，每页 10 条
		s.action("getRemiItemList", r -> list(s, r, null));
		s.action("getRemiNoticeItemList", r -> list(s, r, "notice"));
		s.action("getRemiPublicNoticeItemList", r -> list(s, r, "publicnotice"));
		s.action("getRemiTaskItemList", r -> list(s, r, "task"));
		s.action("getRemiRiskItemList", r -> list(s, r, "risk"));
		for (String a : new String[] {"getRemiNoticeData", "getRemiPublicNoticeData", "getRemiTaskData"}) {
			s.action(a, r -> detail(s, r.p("id"), "id", "title", "content", "deployUserName", "deployUserOrgName",
					"deployTime", "status"));
		}
		s.action("getRemiRiskData", r -> detail(s, r.p("id"), "id", "title", "content", "entName", "entTaxMgtCode",
				"level", "riskType", "deployUserName", "deployUserOrgName", "deployTime", "status"));
		// 资讯：正文页（HTML）和带回复的详情
		s.action("getInfoData", r -> detail(s, r.p("id"), "id", "title", "content", "infoFrom", "infoDate"));
		s.action("viewInfoContent", r -> {
			Map<String, Object> item = item(s, r.p("id"));
			if (item == null) return "<html><body>未找到该资讯</body></html>";
			return "<html><body><h3>" + item.get("title") + "</h3><p>" + text(item, "infoFrom", "deployUserOrgName") + " "
					+ text(item, "infoDate", "date") + "</p>" + item.get("content") + "</body></html>";
		});
		// 回复：记在 extId 名下，之后读这一条的详情都带上它
		s.action("reply", r -> {
			Map<String, Object> u = r.user();
			if (u == null || r.p("extId").isEmpty() || r.p("replyContent").trim().isEmpty()) return "err|";
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("extId", r.p("extId"));
			row.put("extModuleId", r.p("extModuleId"));
			row.put("title", r.p("title"));
			row.put("replyUserName", text(u, "name", "userName"));
			row.put("replyUserUnitName", text(u, "userUnit", "orgId"));
			row.put("replyContent", r.p("replyContent"));
			row.put("replyTime", StubServer.now());
			row.put("replyIPAddr", "127.0.0.1");
			row.put("replyPicUrl", Mail.BASE + "/pic/user" + u.get("userId") + ".png");
			s.list("remind", "replies").add(row);
			return "su";
		});
	}

	private static List<Map<String, Object>> list(StubServer s, StubServer.Request r, String type) {
		List<Map<String, Object>> rows = Base.newest(s.list("remind", "items"), "type", type);
		List<Map<String, Object>> page = new ArrayList<>();
		for (Map<String, Object> item : StubServer.page(rows, r.page(), PAGE)) {
			page.add(StubServer.pick(item, "id", "title", "date", "type"));
		}
		return page;
	}

	/** One item with the keys given (absent ones "", status "1" = open, deployTime/infoDate its date) and its replies. */
	private static Object detail(StubServer s, String id, String... keys) {
		Map<String, Object> item = item(s, id);
		if (item == null) return "err|no item " + id;
		Map<String, Object> m = StubServer.pick(item, keys);
		if (m.containsKey("deployTime")) m.put("deployTime", text(item, "deployTime", "date"));
		if (m.containsKey("infoDate")) m.put("infoDate", text(item, "infoDate", "date"));
		if (m.containsKey("infoFrom")) m.put("infoFrom", text(item, "infoFrom", "deployUserOrgName"));
		if ("".equals(m.get("status"))) m.put("status", "1");
		m.put("reply", replies(s, id));
		return m;
	}

	/** The replies stored for an item (any service's item: the key is the extId the app sent). */
	static List<Map<String, Object>> replies(StubServer s, String extId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : s.list("remind", "replies")) {
			if (extId.equals(row.get("extId"))) out.add(StubServer.pick(row, REPLY));
		}
		return out;
	}

	/** The item with this id: a reminder, else a tax information item. */
	private static Map<String, Object> item(StubServer s, String id) {
		Map<String, Object> item = StubServer.find(s.list("remind", "items"), "id", id);
		return item != null ? item : StubServer.find(s.list("info", "items"), "id", id);
	}

	private static String text(Map<String, Object> m, String key, String fallback) {
		Object v = m.get(key) == null ? m.get(fallback) : m.get(key);
		return v == null ? "" : String.valueOf(v);
	}
}
