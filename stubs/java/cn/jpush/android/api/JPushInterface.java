/*
 * Stand-in for the JPush push-service SDK (cn.jpush.android.api), which can't be had here.
 * It only records the alias; no push messages are ever received.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static String alias;

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
