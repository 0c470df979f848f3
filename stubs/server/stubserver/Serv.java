/*
 * Part of the stand-in server (see StubServer): the tax calendar, the office map and the hotlines.
 * Data under "serv":
 *   holidays  long public holidays, MM-dd; each one inside the 1st..15th moves that month's filing deadline on
 *   events    the calendar's items: a date MM-dd comes back every year, yyyy-MM-dd stands once; a to-do added in
 *             the app holds its writer's userId and is shown to that user only
 *   offices   tax offices (orgId, orgCode, orgName, orgAddr, orgPhone, orgLogoUrl, orgLng, orgLat) with the guide
 *             items they handle (orgTaxguide: taxguideId, taxguideName)
 *   phones    hotlines (name, phone, picUrl, desc)
 */
package stubserver;

import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Serv {

	/** The monthly filing period runs from the 1st to the 15th, unless moved on. */
	static final int PERIOD_END = 15;
	/** A date as the to-do form shows it (2026年3月7日) or as yyyy-M-d. */
	private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})\\D*");

	static void register(StubServer s) {
		// 申报期: the last day of each month's filing period this year, {"yyyy": [0, d1, ..., d12]}
		s.action("getDeclareDate", r -> {
			int year = LocalDate.now().getYear();
			List<Object> days = new ArrayList<>();
			days.add(0);
			for (int m = 1; m <= 12; m++) days.add(deadline(s, year, m).getDayOfMonth());
			Map<String, Object> reply = new LinkedHashMap<>();
			reply.put(String.valueOf(year), days);
			return reply;
		});
		// 办税日历: this year's filing deadlines, the seeded items and the user's own to-dos, by date.
		// Sent with date and name (names chosen here: the app's form sent none), it adds a to-do.
		s.action("getServCalendarData", r -> {
			if (r.params.containsKey("name")) return addEvent(s, r);
			int year = LocalDate.now().getYear();
			List<Map<String, Object>> out = new ArrayList<>();
			for (int m = 1; m <= 12; m++) out.add(event(deadline(s, year, m).toString(), "征期截止：申报缴纳上月税款"));
			for (Map<String, Object> e : s.list("serv", "events")) {
				if (e.containsKey("userId") && !r.p("userId").equals(e.get("userId"))) continue;
				String date = String.valueOf(e.get("date"));
				out.add(event(date.length() == 5 ? year + "-" + date : date, e.get("name")));
			}
			out.sort(Comparator.comparing(e -> (String) e.get("date")));
			return out;
		});
		// 办税地图: every office's point (action name chosen here, after getServTaxMapOrgData)
		s.action("getServTaxMapOrgItemList", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> o : s.list("serv", "offices")) {
				out.add(StubServer.pick(o, "orgId", "orgName", "orgLng", "orgLat"));
			}
			return out;
		});
		// the user's own collection office (action name chosen here too)
		s.action("getServTaxMapMyOrgData", r -> {
			Map<String, Object> user = r.user();
			Map<String, Object> o = user == null ? null
					: StubServer.find(s.list("serv", "offices"), "orgId", String.valueOf(user.get("orgId")));
			return o == null ? "err|" : StubServer.pick(o, "orgId", "orgName", "orgAddr", "orgCode", "orgLng", "orgLat");
		});
		s.action("getServTaxMapOrgData", r -> {
			Map<String, Object> o = StubServer.find(s.list("serv", "offices"), "orgId", r.p("orgId"));
			return o == null ? "err|" : StubServer.pick(o, "orgName", "orgLogoUrl", "orgAddr", "orgPhone", "orgTaxguide");
		});
		// 咨询热线
		s.action("getIntePhoneItemList", r -> s.list("serv", "phones"));
	}

	/** The last day of a month's filing period: the 15th, a day later for each holiday in the 1st..15th, then past weekends and holidays. */
	static LocalDate deadline(StubServer s, int year, int month) {
		LocalDate day = LocalDate.of(year, month, PERIOD_END);
		for (int d = 1; d <= PERIOD_END; d++) {
			if (holiday(s, LocalDate.of(year, month, d))) day = day.plusDays(1);
		}
		while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY || holiday(s, day)) {
			day = day.plusDays(1);
		}
		return day;
	}

	private static boolean holiday(StubServer s, LocalDate day) {
		return ((List<?>) s.list("serv", "holidays")).contains(String.format("%02d-%02d", day.getMonthValue(), day.getDayOfMonth()));
	}

	private static Map<String, Object> event(String date, Object name) {
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("date", date);
		e.put("name", name);
		return e;
	}

	private static Object addEvent(StubServer s, StubServer.Request r) {
		Matcher m = DATE.matcher(r.p("date").trim());
		if (r.user() == null || !m.matches() || r.p("name").trim().isEmpty()) return "err|";
		LocalDate date;
		try {
			date = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
		} catch (DateTimeException e) {
			return "err|";
		}
		Map<String, Object> e = event(date.toString(), r.p("name").trim());
		e.put("userId", r.p("userId"));
		s.list("serv", "events").add(e);
		return "su";
	}
}
