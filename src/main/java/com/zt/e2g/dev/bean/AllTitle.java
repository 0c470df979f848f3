/*
 * Immutable, serializable list entry with an id, title, date, type and integer tag, all set in the
 * constructor. The date is read back through getData.
 */
package com.zt.e2g.dev.bean;

import java.io.Serializable;

/**
 * 描述：一条列表标题（提醒、通知、投诉等列表共用）
 */
public class AllTitle implements Serializable {

	private String id;
	private String title;
	private String date;
	private String type;
	private int tag;

	public AllTitle(String id, String title, String date, String type, int tag) {
		this.id = id;
		this.title = title;
		this.date = date;
		this.type = type;
		this.tag = tag;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getData() {
		return date;
	}

	public String getType() {
		return type;
	}

	public int getTag() {
		return tag;
	}
}
