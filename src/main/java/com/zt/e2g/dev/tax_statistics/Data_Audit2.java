/*
 * Configures StaffPage with this page's title, its dataAudit2 path ending in orgCode=, and
 * "orgId".
 */
package com.zt.e2g.dev.tax_statistics;

import com.zt.e2g.dev.yihushi.StaffPage;

/**
 * 描述：申报减免征
 */
public class Data_Audit2 extends StaffPage {

	public Data_Audit2() {
		super("申报减免征", "/mobile/tax/dataAudit2.do?orgCode=", "orgId");
	}
}
