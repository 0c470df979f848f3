/*
 * Configures StaffPage with this page's title, its dataAudit3 path ending in orgCode=, and
 * "orgId".
 */
package com.zt.e2g.dev.tax_statistics;

import com.zt.e2g.dev.yihushi.StaffPage;

/**
 * 描述：数据稽查（涉税违法）
 */
public class Data_Audit3 extends StaffPage {

	public Data_Audit3() {
		super("数据稽查（涉税违法）", "/mobile/tax/dataAudit3.do?orgCode=", "orgId");
	}
}
