/*
 * Holds one history entry's text, set only in the constructor.
 */
package com.zt.e2g.dev.search;

/**
 * 描述：一条搜索历史
 */
public class SearchAutoData {

	private String content;

	public SearchAutoData(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
