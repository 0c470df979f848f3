/*
 * Reports whether the device has an active network that is available, and returns false when there
 * is no active network at all.
 */
package com.zt.e2g.dev.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetwork
{

	/**
	 * 检测当的网络（WLAN、3G/2G）状态
	 * 
	 * @param mContext Context
	 * @return true 表示网络可用
	 */
	public static boolean isCheckNetwork(Context mContext)
	{
		boolean isnetwork = false;
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取当前活动的网络信息
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active connection, which leaves the
		// result false.
		if (info != null)
		{
			isnetwork = info.isAvailable();
		}
		if (!isnetwork)
		{
			return false;
		}
		return true;
	}
}
