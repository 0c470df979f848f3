/*
 * Immutable, serializable company search result with an id, a title and a picture URL, set in the
 * constructor.
 */
package com.zt.e2g.dev.bean;

import java.io.Serializable;

/**
 * 描述：企业（搜索结果）
 */
public class Business implements Serializable {

	private String id;
	private String title;
	private String picUrl;

	public Business(String id, String title, String picUrl) {
		this.id = id;
		this.title = title;
		this.picUrl = picUrl;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
