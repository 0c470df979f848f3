package com.zt.e2g.dev.bean;

/**
 * 描述：要打开的网址及其登录账号
 */
public class URLInfo {

	private String url;
	private String loginName;
	private String loginPwd;

	public URLInfo(String url, String loginName, String loginPwd) {
		this.url = url;
		this.loginName = loginName;
		this.loginPwd = loginPwd;
	}

	public String getUrl() {
		return url;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}
}
