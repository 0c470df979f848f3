/*
 * Immutable, serializable hotline entry with a name, number, description and logo URL.
 * TelephoneAdapter shows the first three as text and treats an empty logo URL as no logo.
 */
package com.zt.e2g.dev.bean;

import java.io.Serializable;

/**
 * 描述：咨询热线
 */
public class Telephone implements Serializable {

	private String name;
	private String phone;
	private String desc;
	private String picUrl;

	public Telephone(String name, String phone, String desc, String picUrl) {
		this.name = name;
		this.phone = phone;
		this.desc = desc;
		this.picUrl = picUrl;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getDesc() {
		return desc;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
