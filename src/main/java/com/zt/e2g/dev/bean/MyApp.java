/*
 * Immutable, serializable app entry: id, name, description, icon URL, site URL, and the login name
 * and password for that site, set in that order by the constructor. Getters cover the name, icon
 * URL, site URL and both login values.
 */
package com.zt.e2g.dev.bean;

import java.io.Serializable;

/**
 * 描述：我的应用
 */
public class MyApp implements Serializable {

	private String id;
	private String name;
	private String desc;
	private String picUrl;
	private String url;
	private String userLoginName;
	private String userLoginPwd;

	public MyApp(String id, String name, String desc, String picUrl, String url, String userLoginName, String userLoginPwd) {
		this.id = id;
		this.name = name;
		this.desc = desc;
		this.picUrl = picUrl;
		this.url = url;
		this.userLoginName = userLoginName;
		this.userLoginPwd = userLoginPwd;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public String getUserLoginPwd() {
		return userLoginPwd;
	}
}
