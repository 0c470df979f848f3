/*
 * StaffPage showing the 征收税款 page for the entCode extra.
 */
package com.zt.e2g.dev.yihushi;

/**
 * 描述：征收税款
 */
public class Yhs_Levy_taxes extends StaffPage {

	public Yhs_Levy_taxes() {
		super("征收税款", "/mobile/yhs/levyTaxes.do?entCode=", "entCode");
	}
}
