/*
 * Immutable record of a reminder and its reply. The reminder has a title, content, company, level,
 * risk type, publisher, publisher organisation, time and status. The reply has a user, unit,
 * content, time, IP address and picture URL. All seventeen values come from the constructor;
 * entTaxMgtCode, riskType and replyIPAddr have no getter. The class does not implement
 * Serializable, so it cannot travel as a Serializable Intent extra.
 */
package com.zt.e2g.dev.bean;

/**
 * 描述：提醒详情及其一条回复
 */
public class AppRemiDetial {

	private String id;
	private String title;
	private String content;
	private String entName;
	private String entTaxMgtCode;
	private String level;
	private String riskType;
	private String deployUserName;
	private String deployUserOrgName;
	private String deployTime;
	private String status;
	private String replyUserName;
	private String replyUserUnitName;
	private String replyContent;
	private String replyTime;
	private String replyIPAddr;
	private String replyPicUrl;

	/**
	 * All seventeen parameters are Strings, so swapped arguments still compile; callers must keep
	 * this exact order.
	 */
	public AppRemiDetial(String id, String title, String content, String entName, String entTaxMgtCode, String level, String riskType, String deployUserName, String deployUserOrgName, String deployTime, String status, String replyUserName, String replyUserUnitName, String replyContent, String replyTime, String replyIPAddr, String replyPicUrl) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.entName = entName;
		this.entTaxMgtCode = entTaxMgtCode;
		this.level = level;
		this.riskType = riskType;
		this.deployUserName = deployUserName;
		this.deployUserOrgName = deployUserOrgName;
		this.deployTime = deployTime;
		this.status = status;
		this.replyUserName = replyUserName;
		this.replyUserUnitName = replyUserUnitName;
		this.replyContent = replyContent;
		this.replyTime = replyTime;
		this.replyIPAddr = replyIPAddr;
		this.replyPicUrl = replyPicUrl;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getEntName() {
		return entName;
	}

	public String getLevel() {
		return level;
	}

	public String getDeployUserName() {
		return deployUserName;
	}

	public String getDeployUserOrgName() {
		return deployUserOrgName;
	}

	public String getDeployTime() {
		return deployTime;
	}

	public String getStatus() {
		return status;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public String getReplyUserUnitName() {
		return replyUserUnitName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public String getReplyPicUrl() {
		return replyPicUrl;
	}
}
