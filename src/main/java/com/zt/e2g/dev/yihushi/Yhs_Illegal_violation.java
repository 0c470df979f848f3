/*
 * StaffPage showing the 涉税违法 page for the entCode extra.
 */
package com.zt.e2g.dev.yihushi;

/**
 * 描述：涉税违法
 */
public class Yhs_Illegal_violation extends StaffPage {

	public Yhs_Illegal_violation() {
		super("涉税违法", "/mobile/yhs/illegalViolation.do?entCode=", "entCode");
	}
}
