/*
 * StaffPage showing the 数据质量 page for the entCode extra.
 */
package com.zt.e2g.dev.yihushi;

/**
 * 描述：数据质量
 */
public class Yhs_data_quality extends StaffPage {

	public Yhs_data_quality() {
		super("数据质量", "/mobile/yhs/dataQuality.do?entCode=", "entCode");
	}
}
