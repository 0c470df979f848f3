/*
 * One reply's name, content and time, readable through getters only; nothing here assigns them.
 */
package com.zt.e2g.dev.bean;

/**
 * 描述：问答详情的一条回复
 */
public class QADetialA {

	private String mName;
	private String mContent;
	private String mTime;

	public String getmName() {
		return mName;
	}

	public String getmContent() {
		return mContent;
	}

	public String getmTime() {
		return mTime;
	}
}
