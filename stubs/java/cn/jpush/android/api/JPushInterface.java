/*
 * Stand-in for the JPush push-service SDK (cn.jpush.android.api), which can't be had here.
 * No push messages are ever received.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/**
	 * Does nothing; JPush sets the alias.
	 */
	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
