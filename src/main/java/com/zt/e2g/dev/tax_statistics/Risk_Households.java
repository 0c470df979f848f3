/*
 * Configures StaffPage with this page's title, its riskHouseholds path ending in orgCode=, and
 * "orgId".
 */
package com.zt.e2g.dev.tax_statistics;

import com.zt.e2g.dev.yihushi.StaffPage;

/**
 * 描述：风险户籍管理
 */
public class Risk_Households extends StaffPage {

	public Risk_Households() {
		super("风险户籍管理", "/mobile/tax/riskHouseholds.do?orgCode=", "orgId");
	}
}
