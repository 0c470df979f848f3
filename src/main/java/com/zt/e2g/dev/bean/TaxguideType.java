/*
 * Immutable, serializable tax-guide entry holding an id, name and picture URL; only the id and
 * name have getters.
 */
package com.zt.e2g.dev.bean;

import java.io.Serializable;

/**
 * 描述：办税指南条目
 */
public class TaxguideType implements Serializable {

	private String id;
	private String name;
	private String picUrl;

	public TaxguideType(String id, String name, String picUrl) {
		this.id = id;
		this.name = name;
		this.picUrl = picUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
