package com.zt.e2g.dev.taxinformation;

/**
 * 税收政策：同 TaxInfor，列出 isPoliceType 为 "1" 的栏目。
 */
public class TaxPolicy extends TaxInfor {

	public TaxPolicy() {
		// Assigned after the TaxInfor constructor has run, so these values replace whatever it
		// set.
		policeType = "1";
		titleText = "税收政策";
	}
}
