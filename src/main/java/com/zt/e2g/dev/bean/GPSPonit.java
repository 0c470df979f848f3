/*
 * Immutable holder of a tax office's name, id and coordinates. Latitude and longitude are kept as
 * strings, so callers parse them before any numeric use.
 */
package com.zt.e2g.dev.bean;

/**
 * 描述：税务机关位置
 */
public class GPSPonit {

	private String orgLat;
	private String orgLng;
	private String orgName;
	private String orgId;

	public GPSPonit(String orgLat, String orgLng, String orgName, String orgId) {
		this.orgLat = orgLat;
		this.orgLng = orgLng;
		this.orgName = orgName;
		this.orgId = orgId;
	}

	public String getOrgLat() {
		return orgLat;
	}

	public String getOrgLng() {
		return orgLng;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getOrgId() {
		return orgId;
	}
}
