/*
 * StaffPage showing the 涉税风险分析 page for the entCode extra.
 */
package com.zt.e2g.dev.yihushi;

/**
 * 描述：涉税风险分析
 */
public class Yhs_risk_analysis extends StaffPage {

	public Yhs_risk_analysis() {
		super("涉税风险分析", "/mobile/yhs/riskAnalysis.do?entCode=", "entCode");
	}
}
