/*
 * Immutable, serializable record of a user id, app version, upgrade URL, upgrade description and
 * declaration-date version, plus one image's type, name, image URL, action, id and description.
 * The constructor takes all eleven values in that order. Only the user id and the three upgrade
 * fields have getters.
 */
package com.zt.e2g.dev.bean;

import java.io.Serializable;

/**
 * 描述：登录返回的用户、版本信息及一张轮播图
 */
public class Logo implements Serializable {

	private String userId;
	private String appVersion;
	private String upgradeUrl;
	private String upGradeDesc;
	private String declareDateVersion;
	private String type;
	private String name;
	private String imgUrl;
	private String action;
	private String id;
	private String description;

	public Logo(String userId, String appVersion, String upgradeUrl, String upGradeDesc, String declareDateVersion, String type, String name, String imgUrl, String action, String id, String description) {
		this.userId = userId;
		this.appVersion = appVersion;
		this.upgradeUrl = upgradeUrl;
		this.upGradeDesc = upGradeDesc;
		this.declareDateVersion = declareDateVersion;
		this.type = type;
		this.name = name;
		this.imgUrl = imgUrl;
		this.action = action;
		this.id = id;
		this.description = description;
	}

	public String getUserId() {
		return userId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getUpgradeUrl() {
		return upgradeUrl;
	}

	public String getUpGradeDesc() {
		return upGradeDesc;
	}
}
