package com.zt.email.linkperson;

/**
 * 描述：通讯录里的一个联系人；sortLetters 为排序用的拼音首字母（非字母为 #）
 */
public class PersonDto {
	private String dirId;
	private String name;
	private String mailId;
	private String sortLetters;

	public void setDirId(String dirId) {
		this.dirId = dirId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
