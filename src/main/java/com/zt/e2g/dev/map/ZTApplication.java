/*
 * Sets up process-wide state at startup: stores the version name, device id and client type in
 * preferences and initialises the image loader. The static helpers build request parameter strings
 * from those preferences plus the logged-in user's ids. They read the preferences at call time and
 * depend on onCreate having set instance.
 */
package com.zt.e2g.dev.map;

import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.PreferenceUtils;

/**
 * 描述：应用入口。记下版本号、设备号和客户端类型，初始化图片加载，拼接各接口的公共参数
 */
public class ZTApplication extends Application {

	private static ZTApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			PreferenceUtils.setPrefString(this, "VersionName",
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The value stored under "IMEI" is the Settings.Secure ANDROID_ID.
		PreferenceUtils.setPrefString(this, "IMEI",
				Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		PreferenceUtils.setPrefString(this, "clientType", "Android");
		initImageLoader();
	}

	/** 公共参数：用户、用户类型、客户端类型、版本号、设备号 */
	private static String common() {
		// Read on every call, so a login that changes userId or userType affects all later
		// requests.
		return "&userId=" + PreferenceUtils.getPrefString(instance, "userId", "")
				+ "&userType=" + PreferenceUtils.getPrefString(instance, "userType", "")
				+ "&clientType=" + PreferenceUtils.getPrefString(instance, "clientType", "")
				+ "&clientVersion=" + PreferenceUtils.getPrefString(instance, "VersionName", "")
				+ "&clientDeviceId=" + PreferenceUtils.getPrefString(instance, "IMEI", "");
	}

	/** 接口参数：action 及公共参数 */
	public static String getHttpPath(String action) {
		// Example: getHttpPath("getHomeItemList") gives
		// action=getHomeItemList&userId=…&userType=…&clientType=Android&clientVersion=…&clientDeviceId=….
		return "action=" + action + common();
	}

	/** 统计接口参数：机构代码及公共参数 */
	public static String getHttpPath2(String orgId) {
		return "orgCode=" + orgId + common();
	}

	/** 登录参数（用户名、密码按表单编码） */
	public static String getHttpLoginPath(String action, String userName, String userPwd) {
		return "action=" + action + "&userName=" + Constant.encode(userName) + "&userPwd=" + Constant.encode(userPwd) + common();
	}

	/**
	 * Initialises the singleton only on the first call; later calls just return it, so any screen
	 * may call this.
	 */
	public static ImageLoader initImageLoader() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(instance));
		}
		return imageLoader;
	}
}
