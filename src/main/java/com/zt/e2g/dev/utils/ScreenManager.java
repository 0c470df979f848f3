/*
 * Keeps a process-wide list of opened activities, each held through a WeakReference so that the
 * list alone does not keep an activity from being garbage collected.
 */
package com.zt.e2g.dev.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：记录打开过的界面
 */
public class ScreenManager {

	private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static void pushAddActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}
}
