/*
 * Holds a URL with a login name and password. The two login getters carry @JavascriptInterface, so
 * page scripts can call them once an instance is added to a WebView as a JavaScript interface.
 */
package com.zt.e2g.dev.bean;

import android.webkit.JavascriptInterface;

/**
 * 描述：要打开的网址及其登录账号（页面脚本经 Web1Activity.getUrlInfo 读取账号和密码）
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

	@JavascriptInterface
	public String getLoginName() {
		return loginName;
	}

	@JavascriptInterface
	public String getLoginPwd() {
		return loginPwd;
	}
}
