/*
 * Configures StaffPage with this page's title, its dataAudit1 path ending in orgCode=, and
 * "orgId".
 */
package com.zt.e2g.dev.tax_statistics;

import com.zt.e2g.dev.yihushi.StaffPage;

/**
 * 描述：数据稽查（数据质量）
 */
public class Data_Audit1 extends StaffPage {

	public Data_Audit1() {
		super("数据稽查（数据质量）", "/mobile/tax/dataAudit1.do?orgCode=", "orgId");
	}
}
