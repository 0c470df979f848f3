/*
 * Holds a software update's version code, path and description as strings, all set together in the
 * constructor.
 */
package com.zt.e2g.dev.bean;

public class UpdataSoftware {
	
	/**
	 * The version code is kept as a String, so callers must parse it for any numeric comparison.
	 */
	private String mVersionCode;
	private String mPath;
	private String mDesc;
	public UpdataSoftware(String versionCode, String path , String desc) {
		mVersionCode = versionCode;
		mPath = path;
		mDesc = desc;
	}
	public String getmDesc() {
		return mDesc;
	}
	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}
	public String getmPath() {
		return mPath;
	}
	public void setmPath(String mPath) {
		this.mPath = mPath;
	}
	public String getmVersionCode() {
		return mVersionCode;
	}
	public void setmVersionCode(String mVersionCode) {
		this.mVersionCode = mVersionCode;
	}
	
}
