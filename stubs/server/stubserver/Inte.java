/*
 * Part of the stand-in server (see StubServer): complaints, letters, opinions, consultations, the question library, businesses (appInteService).
 * Data "inte": complains / leadermails [{id, title, type, content, userId, userName, userUnitName, time, date, status
 * ("2" awaiting a reply, "3" replied, "4" evaluated), reply* and eval* fields}], opinions and questions [{id, title, date,
 * ..., reply: [seeded replies]}] (later replies are the ones Remind's `reply` stores by extId), complainTypes
 * [{name, list: [{typeCode, typeFlag, typeName}]}], questionTypes [{typeCode, typeName}], libTypes [{id, name, parentId}],
 * lib [{id, typeId, question, answer, questionFrom}], ents [{id, name, ..., logoUrl}]. Lists are stored newest first.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Inte {

	static final String[] LETTER = {"id", "title", "type", "content", "userName", "userUnitName", "time", "status",
			"replyUserName", "replyUserUnitName", "replyContent", "replyTime", "replyIPAddr", "replyPicUrl", "evalStar",
			"evalContent", "evalTime"};

	static void register(StubServer s) {
		// 投诉举报、局长信箱、纳税人意见、问题咨询：分页列表和详情
		for (String[] a : new String[][] {{"getInteComplainItemList", "complains"},
				{"getInteLeadermailItemList", "leadermails"}, {"getInteOpinionItemList", "opinions"},
				{"getInteQuestionItemList", "questions"}}) {
			s.action(a[0], r -> {
				List<Map<String, Object>> page = new ArrayList<>();
				for (Map<String, Object> row : StubServer.page(s.list("inte", a[1]), r.page(), Remind.PAGE)) {
					page.add(StubServer.pick(row, "id", "title", "date"));
				}
				return page;
			});
		}
		s.action("getInteComplainData", r -> letter(s, "complains", r.p("id")));
		s.action("getInteLeaderMailData", r -> letter(s, "leadermails", r.p("id")));
		s.action("getInteOpinionData", r -> thread(s, "opinions", r.p("id"), "id", "title", "status", "deployUserName",
				"deployUserUnitName", "deployTime", "content"));
		s.action("getInteQuestionData", r -> thread(s, "questions", r.p("id"), "id", "title", "questionType", "userName",
				"userUnitName", "createTime", "content"));
		// 答复（税务人员，待答复的）和评价（写信人，已答复的）
		s.action("replyReleaseComplain", r -> answer(s, r, "complains", false));
		s.action("evalReleaseComplain", r -> answer(s, r, "complains", true));
		s.action("replyReleaseInteLeaderMail", r -> answer(s, r, "leadermails", false));
		s.action("evalReleaseInteLeaderMail", r -> answer(s, r, "leadermails", true));
		// 发布：投诉、写信、咨询，放在列表最前
		s.action("getInteComplainTypeList", r -> s.list("inte", "complainTypes"));
		s.action("getInteQuestionItemTypeList", r -> s.list("inte", "questionTypes"));
		s.action("getReleaseComplain", r -> release(s, r, "complains"));
		s.action("getReleaseInteLeaderMail", r -> release(s, r, "leadermails"));
		s.action("getReleaseInteQuestionItem", r -> release(s, r, "questions"));
		// 问题库：类型、按类型和关键字分页、详情
		s.action("getInteQuestionlibTypeItemList", r -> s.list("inte", "libTypes"));
		s.action("getInteQuestionlibItemList", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> row : s.list("inte", "lib")) {
				if ((r.p("questionlibTypeId").isEmpty() || r.p("questionlibTypeId").equals(row.get("typeId")))
						&& (row.get("question") + " " + row.get("answer")).contains(r.p("keyword"))) {
					rows.add(StubServer.pick(row, "id", "question", "answer"));
				}
			}
			return StubServer.page(rows, r.page(), Remind.PAGE);
		});
		s.action("getInteQuestionlibData", r -> {
			Map<String, Object> row = StubServer.find(s.list("inte", "lib"), "id", r.p("id"));
			if (row == null) return "err|no item " + r.p("id");
			Map<String, Object> m = StubServer.pick(row, "question", "answer", "questionFrom");
			Map<String, Object> type = StubServer.find(s.list("inte", "libTypes"), "id", String.valueOf(row.get("typeId")));
			m.put("questionType", type == null ? "" : type.get("name"));
			return m;
		});
		// 企业：按名称关键字分页、详情
		s.action("getEntItemList", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> row : s.list("inte", "ents")) {
				if (String.valueOf(row.get("name")).contains(r.p("keyword"))) {
					rows.add(Map.of("id", row.get("id"), "title", row.get("name"), "picUrl", row.get("logoUrl")));
				}
			}
			return StubServer.page(rows, r.page(), Remind.PAGE);
		});
		s.action("getEntData", r -> {
			Map<String, Object> row = StubServer.find(s.list("inte", "ents"), "id", r.p("id"));
			return row == null ? "err|no item " + r.p("id") : StubServer.pick(row, "id", "name", "shortName", "regTypeName",
					"tradeName", "addr", "contactUserName", "contactPhone", "email", "siteUrl", "desc", "descEx", "logoUrl");
		});
	}

	/** A complaint or letter with every key of its kind ("" where not yet replied or evaluated). */
	private static Object letter(StubServer s, String key, String id) {
		Map<String, Object> row = StubServer.find(s.list("inte", key), "id", id);
		return row == null ? "err|no item " + id : StubServer.pick(row, LETTER);
	}

	/** An opinion or a consultation with its replies: the seeded ones, then those sent since. */
	private static Object thread(StubServer s, String key, String id, String... keys) {
		Map<String, Object> row = StubServer.find(s.list("inte", key), "id", id);
		if (row == null) return "err|no item " + id;
		Map<String, Object> m = StubServer.pick(row, keys);
		List<Map<String, Object>> reply = new ArrayList<>();
		for (Map<String, Object> seeded : StubServer.list(row, "reply")) {
			reply.add(StubServer.pick(seeded, Remind.REPLY));
		}
		reply.addAll(Remind.replies(s, id));
		m.put("reply", reply);
		return m;
	}

	/** Staff reply to a letter awaiting one (status 2 to 3), or its writer's evaluation of the reply (3 to 4). */
	private static String answer(StubServer s, StubServer.Request r, String key, boolean eval) {
		Map<String, Object> u = r.user();
		Map<String, Object> row = StubServer.find(s.list("inte", key), "id", r.p("id"));
		if (u == null || row == null || r.p("content").trim().isEmpty()) return "err|";
		if (eval ? !"3".equals(row.get("status")) || !u.get("userId").equals(row.get("userId"))
				: !"2".equals(row.get("status")) || !"2".equals(u.get("userType"))) {
			return "err|";
		}
		String p = eval ? "eval" : "reply";
		row.put("status", eval ? "4" : "3");
		row.put(p + "Content", r.p("content"));
		row.put(p + "Time", StubServer.now());
		if (eval) {
			row.put("evalStar", "5");
		} else {
			row.put("replyUserName", u.get("userName"));
			row.put("replyUserUnitName", r.p("orgCode"));
			row.put("replyIPAddr", "127.0.0.1");
			row.put("replyPicUrl", Mail.BASE + "/pic/user" + u.get("userId") + ".png");
		}
		return "su";
	}

	/** A new complaint, letter or question from the user, dated now, awaiting a reply. */
	private static String release(StubServer s, StubServer.Request r, String key) {
		Map<String, Object> u = r.user();
		if (u == null || r.p("title").trim().isEmpty() || r.p("content").trim().isEmpty()) return "err|";
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("id", s.newId());
		row.put("title", r.p("title"));
		row.put("content", r.p("content"));
		row.put("date", StubServer.now().substring(0, 10));
		row.put("userId", u.get("userId"));
		row.put("userName", u.get("userName"));
		row.put("userUnitName", u.get("orgId"));
		row.put("time", StubServer.now());
		row.put("createTime", row.get("time"));
		row.put("status", "2");
		row.put("openFlag", r.p("openFlag"));
		String code = r.p("typeCode").isEmpty() ? r.p("questionTypeCode") : r.p("typeCode");
		row.put("typeCode", code);
		row.put("type", typeName(s, code));
		row.put("questionType", row.get("type"));
		s.list("inte", key).add(0, row);
		return "su";
	}

	/** The name of a complaint or question type code, "" when none is picked. */
	@SuppressWarnings("unchecked")
	private static String typeName(StubServer s, String code) {
		List<Map<String, Object>> types = new ArrayList<>(s.list("inte", "questionTypes"));
		for (Map<String, Object> group : s.list("inte", "complainTypes")) {
			types.addAll((List<Map<String, Object>>) group.get("list"));
		}
		Map<String, Object> t = StubServer.find(types, "typeCode", code);
		return t == null ? "" : String.valueOf(t.get("typeName"));
	}
}
