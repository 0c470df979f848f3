/*
 * Part of the stand-in server (see StubServer): the staff pages under damgtUrl, standing in for the tax
 * office's data service. 一户式: taxpayer search and details (/base/yhs/), a page per detail screen
 * (/mobile/yhs/, by entCode). 税收统计: the office's figures, its chart and a page per detail screen
 * (/mobile/tax/, by orgCode). All computed from the "staff" data: taxpayers (with their levy, risk,
 * data-quality, violation and relief records) and offices (tax plan, social-security receipts by month).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.Function;

final class Staff {

	/** Search rows per page. */
	static final int PAGE = 5;

	static void register(StubServer s) {
		s.path("/base/yhs/getListByName.do", r -> {
			List<Object> hits = new ArrayList<>();
			for (Map<String, Object> t : s.list("staff", "taxpayers")) {
				if (String.valueOf(t.get("taxpayerName")).contains(r.p("keyword"))
						|| String.valueOf(t.get("taxregcode")).contains(r.p("keyword"))) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("TaxpayerName", t.get("taxpayerName"));
					row.put("taxregcode", t.get("taxregcode"));
					hits.add(row);
				}
			}
			return reply(true, StubServer.page(hits, r.page(), PAGE));
		});
		s.path("/base/yhs/getTaxpayerBasicInformation.do", r -> {
			Map<String, Object> t = StubServer.find(s.list("staff", "taxpayers"), "taxregcode", r.p("entCode"));
			if (t == null) return reply(false, new ArrayList<>());
			Map<String, Object> m = StubServer.pick(t, "taxpayerName", "jurpTel", "taxpayerStatusName", "taxpayerId",
					"jurpName", "operAddress", "taxOfficialName", "financialPrincipalName", "financialPrincipalTel",
					"taxClerk", "taxClerkTel");
			m.put("orgDeptName", office(s, t.get("orgId")).get("orgDeptName"));
			return reply(true, Arrays.asList(m));
		});

		taxpayerPage(s, "riskAnalysis", "涉税风险分析", t -> {
			List<Object[]> rows = rows("风险指标", "风险等级");
			int high = 0;
			for (Map<String, Object> k : StubServer.list(t, "risks")) {
				rows.add(new Object[] {k.get("item"), k.get("level")});
				if ("高".equals(k.get("level"))) high++;
			}
			return table(rows, rows.size() == 1 ? "未发现涉税风险" : "风险点 " + (rows.size() - 1) + " 个，其中高风险 " + high + " 个");
		});
		taxpayerPage(s, "levyTaxes", "征收税款", t -> {
			Map<String, double[]> byTax = new LinkedHashMap<>();
			for (Map<String, Object> l : StubServer.list(t, "levy")) {
				double[] v = byTax.computeIfAbsent((String) l.get("tax"), x -> new double[2]);
				v[0]++;
				v[1] += num(l.get("amount"));
			}
			List<Object[]> rows = rows("税种", "入库次数", "税款（万元）");
			double sum = 0;
			for (Map.Entry<String, double[]> e : byTax.entrySet()) {
				rows.add(new Object[] {e.getKey(), (int) e.getValue()[0], fmt(e.getValue()[1])});
				sum += e.getValue()[1];
			}
			return table(rows, "税款合计 " + fmt(sum) + " 万元");
		});
		taxpayerPage(s, "dataQuality", "数据质量", t -> {
			List<Object[]> rows = rows("问题", "状态");
			int open = 0;
			for (Map<String, Object> q : StubServer.list(t, "quality")) {
				rows.add(new Object[] {q.get("item"), Boolean.TRUE.equals(q.get("fixed")) ? "已整改" : "未整改"});
				if (!Boolean.TRUE.equals(q.get("fixed"))) open++;
			}
			return table(rows, "数据质量问题 " + (rows.size() - 1) + " 个，未整改 " + open + " 个");
		});
		taxpayerPage(s, "illegalViolation", "涉税违法", t -> {
			List<Object[]> rows = rows("日期", "违法事实", "罚款（万元）");
			double fines = 0;
			for (Map<String, Object> v : StubServer.list(t, "violations")) {
				rows.add(new Object[] {v.get("date"), v.get("fact"), fmt(num(v.get("fine")))});
				fines += num(v.get("fine"));
			}
			return table(rows, rows.size() == 1 ? "无涉税违法记录" : "涉税违法 " + (rows.size() - 1) + " 次，罚款合计 " + fmt(fines) + " 万元");
		});

		// 税收统计: the office's year so far
		s.path("/mobile/tax/annualTaxData.do", r -> {
			Map<String, Object> o = office(s, r.p("orgCode"));
			if (o.isEmpty()) return reply(false, new LinkedHashMap<>());
			Map<String, double[]> months = months(s, o);
			double tax = sum(months.values(), 0), security = sum(months.values(), 1), plan = num(o.get("plan"));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("total", fmt(tax + security));
			m.put("tax", fmt(tax));
			m.put("security", fmt(security));
			m.put("plan", fmt(plan));
			m.put("amount", fmt(tax));
			m.put("completion", fmt(tax * 100 / plan));
			return reply(true, m);
		});
		officePage(s, "taxUI", "税收收入", (o, payers) -> {
			Map<String, double[]> months = months(s, o);
			double max = 0.01;
			for (double[] v : months.values()) max = Math.max(max, Math.max(v[0], v[1]));
			StringBuilder b = new StringBuilder("<table>");
			for (Map.Entry<String, double[]> e : months.entrySet()) {
				b.append("<tr><td>").append(e.getKey()).append("</td><td>");
				for (int k = 0; k < 2; k++) {
					b.append("<div style=\"background:").append(k == 0 ? "#1E88E5" : "#FB8C00").append(";color:#FFF;width:")
							.append((int) (e.getValue()[k] * 100 / max)).append("%\">").append(fmt(e.getValue()[k])).append("</div>");
				}
				b.append("</td></tr>");
			}
			return b.append("</table><p><span style=\"color:#1E88E5\">■</span> 税款收入（万元） <span style=\"color:#FB8C00\">■</span> 社保费基金收入（万元）</p>").toString();
		});
		officePage(s, "riskHouseholds", "风险户籍管理", (o, payers) -> {
			List<Object[]> rows = rows("纳税人", "风险点", "高风险");
			for (Map<String, Object> t : payers) {
				int high = 0;
				for (Map<String, Object> k : StubServer.list(t, "risks")) if ("高".equals(k.get("level"))) high++;
				int all = StubServer.list(t, "risks").size();
				if (all > 0) rows.add(new Object[] {t.get("taxpayerName"), all, high});
			}
			rows.subList(1, rows.size()).sort((a, b) -> (Integer) b[2] - (Integer) a[2]);
			return table(rows, "风险户 " + (rows.size() - 1) + " 户，共管户 " + payers.size() + " 户");
		});
		officePage(s, "dataAudit1", "数据稽查（数据质量）", (o, payers) -> {
			List<Object[]> rows = rows("纳税人", "问题", "状态");
			int fixed = 0;
			for (Map<String, Object> t : payers) {
				for (Map<String, Object> q : StubServer.list(t, "quality")) {
					rows.add(new Object[] {t.get("taxpayerName"), q.get("item"), Boolean.TRUE.equals(q.get("fixed")) ? "已整改" : "未整改"});
					if (Boolean.TRUE.equals(q.get("fixed"))) fixed++;
				}
			}
			return table(rows, "发现数据问题 " + (rows.size() - 1) + " 个，已整改 " + fixed + " 个");
		});
		officePage(s, "dataAudit2", "申报减免征", (o, payers) -> {
			List<Object[]> rows = rows("纳税人", "减免项目", "减免税额（万元）");
			double sum = 0;
			for (Map<String, Object> t : payers) {
				for (Map<String, Object> f : StubServer.list(t, "reliefs")) {
					rows.add(new Object[] {t.get("taxpayerName"), f.get("item"), fmt(num(f.get("amount")))});
					sum += num(f.get("amount"));
				}
			}
			return table(rows, "减免 " + (rows.size() - 1) + " 项，减免税额合计 " + fmt(sum) + " 万元");
		});
		officePage(s, "dataAudit3", "数据稽查（涉税违法）", (o, payers) -> {
			List<Object[]> rows = rows("纳税人", "日期", "违法事实", "罚款（万元）");
			double fines = 0;
			for (Map<String, Object> t : payers) {
				for (Map<String, Object> v : StubServer.list(t, "violations")) {
					rows.add(new Object[] {t.get("taxpayerName"), v.get("date"), v.get("fact"), fmt(num(v.get("fine")))});
					fines += num(v.get("fine"));
				}
			}
			return table(rows, "稽查违法 " + (rows.size() - 1) + " 起，罚款合计 " + fmt(fines) + " 万元");
		});
		officePage(s, "taxPosition", "计划完成进度", (o, payers) -> {
			List<Object[]> rows = rows("月份", "税款收入（万元）", "累计（万元）", "累计完成率");
			double plan = num(o.get("plan")), sum = 0;
			for (Map.Entry<String, double[]> e : months(s, o).entrySet()) {
				sum += e.getValue()[0];
				rows.add(new Object[] {e.getKey(), fmt(e.getValue()[0]), fmt(sum), fmt(sum * 100 / plan) + "%"});
			}
			return table(rows, "年度计划 " + fmt(plan) + " 万元，已完成 " + fmt(sum * 100 / plan) + "%");
		});
	}

	/** /mobile/yhs/<name>.do?entCode=: a page on one taxpayer. */
	private static void taxpayerPage(StubServer s, String name, String title, Function<Map<String, Object>, String> body) {
		s.path("/mobile/yhs/" + name + ".do", r -> {
			Map<String, Object> t = StubServer.find(s.list("staff", "taxpayers"), "taxregcode", r.p("entCode"));
			return t == null ? page(title, "<p>未查询到数据</p>") : page(t.get("taxpayerName") + " " + title, body.apply(t));
		});
	}

	/** /mobile/tax/<name>.do?orgCode=: a page on one office and its taxpayers. */
	private static void officePage(StubServer s, String name, String title,
			BiFunction<Map<String, Object>, List<Map<String, Object>>, String> body) {
		s.path("/mobile/tax/" + name + ".do", r -> {
			Map<String, Object> o = office(s, r.p("orgCode"));
			if (o.isEmpty()) return page(title, "<p>未查询到数据</p>");
			List<Map<String, Object>> payers = new ArrayList<>();
			for (Map<String, Object> t : s.list("staff", "taxpayers")) {
				if (r.p("orgCode").equals(t.get("orgId"))) payers.add(t);
			}
			return page(o.get("orgDeptName") + " " + title, body.apply(o, payers));
		});
	}

	/** The office of the code, empty when there is none. */
	private static Map<String, Object> office(StubServer s, Object orgId) {
		Map<String, Object> o = StubServer.find(s.list("staff", "offices"), "orgId", String.valueOf(orgId));
		return o == null ? new LinkedHashMap<>() : o;
	}

	/** The office's receipts by month: {tax of its taxpayers, social security}. */
	private static Map<String, double[]> months(StubServer s, Map<String, Object> o) {
		Map<String, double[]> m = new TreeMap<>();
		for (Map<String, Object> t : s.list("staff", "taxpayers")) {
			if (!o.get("orgId").equals(t.get("orgId"))) continue;
			for (Map<String, Object> l : StubServer.list(t, "levy")) {
				m.computeIfAbsent((String) l.get("month"), x -> new double[2])[0] += num(l.get("amount"));
			}
		}
		for (Map<String, Object> l : StubServer.list(o, "security")) {
			m.computeIfAbsent((String) l.get("month"), x -> new double[2])[1] += num(l.get("amount"));
		}
		return m;
	}

	private static double sum(Iterable<double[]> values, int k) {
		double sum = 0;
		for (double[] v : values) sum += v[k];
		return sum;
	}

	private static Map<String, Object> reply(boolean success, Object obj) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", String.valueOf(success));
		m.put("obj", obj);
		return m;
	}

	private static double num(Object v) {
		return ((Number) v).doubleValue();
	}

	private static String fmt(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** A table's rows, starting with its header. */
	private static List<Object[]> rows(Object... header) {
		List<Object[]> rows = new ArrayList<>();
		rows.add(header);
		return rows;
	}

	private static String table(List<Object[]> rows, String foot) {
		StringBuilder b = new StringBuilder("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">");
		for (int i = 0; i < rows.size(); i++) {
			b.append("<tr>");
			for (Object c : rows.get(i)) b.append(i == 0 ? "<th>" : "<td>").append(c).append(i == 0 ? "</th>" : "</td>");
			b.append("</tr>");
		}
		return b.append("</table><p>").append(foot).append("</p>").toString();
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}
}
