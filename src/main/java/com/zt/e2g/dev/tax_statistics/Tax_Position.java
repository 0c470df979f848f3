/*
 * Configures StaffPage with this page's title, its taxPosition path ending in orgCode=, and
 * "orgId".
 */
package com.zt.e2g.dev.tax_statistics;

import com.zt.e2g.dev.yihushi.StaffPage;

/**
 * 描述：计划完成进度
 */
public class Tax_Position extends StaffPage {

	public Tax_Position() {
		super("计划完成进度", "/mobile/tax/taxPosition.do?orgCode=", "orgId");
	}
}
