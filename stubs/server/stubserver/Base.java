/*
 * Part of the stand-in server (see StubServer): the account actions of appBaseService.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class Base {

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
	}
}
