/*
 * Serializable holder for an organisation's name, logo URL, address and phone, together with a
 * taxguide id and name. All six are set through the constructor and read or changed through
 * getters and setters.
 */
package com.zt.e2g.dev.bean;

import java.io.Serializable;

/**
 * No explicit serialVersionUID is declared, so the stream id is computed from the class shape and
 * changes whenever fields change.
 */
public class MapDetial implements Serializable {

	private String orgName;
	private String orgLogoUrl;
	private String orgAddr;
	private String orgPhone;

	private String taxguideId;
	private String taxguideName;

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgLogoUrl() {
		return orgLogoUrl;
	}

	public void setOrgLogoUrl(String orgLogoUrl) {
		this.orgLogoUrl = orgLogoUrl;
	}

	public String getOrgAddr() {
		return orgAddr;
	}

	public void setOrgAddr(String orgAddr) {
		this.orgAddr = orgAddr;
	}

	public String getOrgPhone() {
		return orgPhone;
	}

	public void setOrgPhone(String orgPhone) {
		this.orgPhone = orgPhone;
	}

	public String getTaxguideId() {
		return taxguideId;
	}

	public void setTaxguideId(String taxguideId) {
		this.taxguideId = taxguideId;
	}

	public String getTaxguideName() {
		return taxguideName;
	}

	public void setTaxguideName(String taxguideName) {
		this.taxguideName = taxguideName;
	}

	/**
	 * This is the only constructor, so there is no no-argument form; callers pass all six values,
	 * and nulls are stored as given.
	 */
	public MapDetial(String orgName, String orgLogoUrl, String orgAddr, String orgPhone, String taxguideId,
			String taxguideName) {
		super();
		this.orgName = orgName;
		this.orgLogoUrl = orgLogoUrl;
		this.orgAddr = orgAddr;
		this.orgPhone = orgPhone;
		this.taxguideId = taxguideId;
		this.taxguideName = taxguideName;
	}


}
