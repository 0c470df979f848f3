/*
 * Serializable home message exposing a title and an integer logo tag, through getters only.
 */
package com.zt.e2g.dev.bean;

import java.io.Serializable;

/**
 * 描述：首页消息
 */
public class HomeMessages implements Serializable {

	private String title;
	private int logoTag;

	public String getTitle() {
		return title;
	}

	public int getLogoTag() {
		return logoTag;
	}
}
