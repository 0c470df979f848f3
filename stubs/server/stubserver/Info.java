/*
 * Part of the stand-in server (see StubServer): tax information and policy topics and items (appInfoService), the
 * carousels (appBaseService getShufflingList, by type), tax guide types, lists and details (appServService).
 * Data: "info": {"topics": [{id, name, picUrl, isPoliceType "0" info | "1" policy}], "items": [{id, topicId, title,
 * descContent, date, infoFrom, content}], "shuffling": [{type "1" Home's | "2" 最新资讯's, pic, source "1" content | "2" url,
 * content, url}], "guideTypes": [{code, name}], "guides": [{id, typeCode, name, picUrl, acceptOrgName, type, target,
 * dealTimeDescribe, isMoney, dealConditions, needMaterial, workflow, workAccording, comment, onlineDealUrl, workWin}]}.
 * Item ids differ from the reminders' ids, so Remind's getInfoData and viewInfoContent find them for DetialFragment.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Info {

	static final String[] GUIDE = {"id", "picUrl", "acceptOrgName", "type", "target", "dealTimeDescribe", "isMoney",
			"dealConditions", "needMaterial", "workflow", "workAccording", "comment", "onlineDealUrl", "workWin"};

	static void register(StubServer s) {
		// 资讯栏目：isPoliceType "0" 是资讯，"1" 是政策
		s.action("getInfoTopicItemList", r -> rows(s.list("info", "topics"), "", "", "id", "name", "picUrl",
				"isPoliceType"));
		// 一个栏目的资讯（infoTopicId 为空时全部），每页 10 条
		s.action("getInfoItemList", r -> StubServer.page(rows(s.list("info", "items"), "topicId", r.p("infoTopicId"),
				"id", "title", "descContent"), r.page(), Remind.PAGE));
		// 轮播图，按 type 取（1 是首页的，2 是最新资讯的）
		s.action("getShufflingList", r -> rows(s.list("info", "shuffling"), "type", r.p("type"), "pic", "source",
				"content", "url"));
		// 办税指南：类别，一个类别的指南（guideTypeCode 为空时全部，每页 10 条），一条的详情
		s.action("getServTaxguideTypeItemList", r -> rows(s.list("info", "guideTypes"), "", "", "code", "name"));
		s.action("getServTaxguideItemList", r -> StubServer.page(rows(s.list("info", "guides"), "typeCode",
				r.p("guideTypeCode"), "id", "name", "picUrl"), r.page(), Remind.PAGE));
		s.action("getServTaxguideData", r -> {
			Map<String, Object> guide = StubServer.find(s.list("info", "guides"), "id", r.p("id"));
			if (guide == null) return "err|no guide " + r.p("id");
			Map<String, Object> m = StubServer.pick(guide, GUIDE);
			m.put("title", guide.get("name"));
			return m;
		});
	}

	/** The rows whose key has the value (all of them when the value is empty), with the keys given. */
	private static List<Map<String, Object>> rows(List<Map<String, Object>> all, String key, String value,
			String... keys) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : all) {
			if (value.isEmpty() || value.equals(String.valueOf(row.get(key)))) out.add(StubServer.pick(row, keys));
		}
		return out;
	}
}
