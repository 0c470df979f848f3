/*
 * Mutable, serializable holder of a site URL, login name, password and integer type, with a getter
 * and setter for each. Until set, the strings are null and type is 0.
 */
package com.zt.e2g.dev.bean;

import java.io.Serializable;

/**
 * 描述：打开应用网页时要自动填写的登录信息
 */
public class JsInfo implements Serializable {

	private String siteUrl;
	private String loginName;
	private String loginPwd;
	private int type;

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
