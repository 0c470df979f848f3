/*
 * Wraps the app's default SharedPreferences: each getter returns the given default when the key is
 * absent, and each setter writes one key with commit.
 */
package com.zt.e2g.dev.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 描述：应用的共享参数（登录信息、缓存的接口数据等）
 */
public class PreferenceUtils {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getPrefString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		// commit writes synchronously and returns whether it succeeded; that result is dropped
		// here.
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * A value stored under the same key with another type makes the getter throw
	 * ClassCastException.
	 */
	public static int getPrefInt(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static long getPrefLong(Context context, String key, long defaultValue) {
		return prefs(context).getLong(key, defaultValue);
	}

	public static void setSettingLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}
}
