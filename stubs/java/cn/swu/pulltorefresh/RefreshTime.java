/*
 * Stand-in for the cn.swu pull-to-refresh library (not served): remembers when a list was last refreshed.
 */
package cn.swu.pulltorefresh;

import android.content.Context;

public class RefreshTime {

	private static final String PREF = "refresh_time";

	public static String getRefreshTime(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("time", "");
	}

	public static void setRefreshTime(Context context, String time) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString("time", time).apply();
	}
}
