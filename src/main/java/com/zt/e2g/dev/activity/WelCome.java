/*
 * Splash screen that waits 1.5 seconds and then opens the guide, the login screen or an automatic
 * login, while it fetches home data in the background. Worker threads only fill fields and post
 * messages; mHandler handles them on the main thread, where all navigation, preference writes and
 * carousel database writes happen. onCreate opens CarouselDB, then init schedules GO_HOME or
 * GO_GUIDE, and getPopupInterData starts the topic fetch, which ends in OK. From GO_HOME, goHome
 * chooses between the login screen and login(). login() sends stored credentials through
 * getIeterLog, which leads to SUCCESS_TAG (open Home) or ERROR_TAG (open the login screen).
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.zt.e2g.dev.bean.Logo;
import com.zt.e2g.dev.home.Home;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.HttpUtils;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.sx.R;
import com.zt.email.DB.CarouselDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 欢迎界面的实现
 */

public class WelCome extends Activity {

	/**
	 * Preferences file that holds the isFirstIn flag.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * Message codes handled by mHandler: GO_HOME and GO_GUIDE come from the splash delay,
	 * SUCCESS_TAG and ERROR_TAG from the login thread, OK from the topic fetch, and LBOK rebuilds
	 * the carousel.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	private static final int SUCCESS_TAG = 1003;
	private static final int ERROR_TAG = 1004;
	private static final int OK = 1600;
	private static final int LBOK = 1700;
	// 延迟1.5秒
	private static final long SPLASH_DELAY_MILLIS = 1500;
	private boolean isFirstIn = false;
	private Context mContext = this;
	/**
	 * Written by the login thread and then read by the handler under SUCCESS_TAG.
	 */
	private List<Logo> mDtae;
	/**
	 * Set by the fetch thread before it posts OK, and stored by the handler under the "data" key.
	 */
	private String data;

	private String result = "";
	private CarouselDB carouselDB;
	/**
	 * Carousel rows keyed by "id", "pic", "url" and "type", which LBOK copies into carouselDB.
	 */
	private List<Map<String, Object>> list_pic = new ArrayList<Map<String, Object>>();
	String authinfo = null;

	/**
	 * Handler:跳转到不同界面
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so worker threads reach the UI only through the codes
			// below.
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case SUCCESS_TAG:
				// msg.obj is the same list as mDtae, posted by getIeterLog.
				List<Logo> mList = (List<Logo>) msg.obj;

				// Each Logo writes to the same four keys, so with several entries the last one's
				// values are the ones kept.
				for (Logo logo : mDtae) {
					String userId = logo.getUserId();
					String versionName = logo.getAppVersion();
					String upUrl = logo.getUpgradeUrl();
					String desc = logo.getUpGradeDesc();

					PreferenceUtils.setPrefString(mContext, "userId",
							userId);
					PreferenceUtils.setPrefString(mContext, "AppVersion",
							versionName);

					PreferenceUtils.setPrefString(mContext, "UpgradeUrl",
							upUrl);

					PreferenceUtils.setPrefString(mContext, "UpGradeDesc",
							desc);

				}
				// 标识是第几次登陆
				PreferenceUtils.setPrefInt(mContext, "FIRST_TAG", 10001);
				PreferenceUtils.setPrefInt(mContext, "exit", 0);
				PreferenceUtils.setPrefInt(mContext, "LOGIN_SUCCESS", 1);
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, Home.class);
				// The list is handed to Home as an array under the extra key "mList".
				mIntent.putExtra("mList", mList.toArray());
				startActivity(mIntent);
				PreferenceUtils.setPrefInt(mContext, "start_tag", 0);
				// The push alias is set to the userId just stored, so pushes are tied to this
				// user.
				JPushInterface.setAlias(
						getApplicationContext(),
						PreferenceUtils.getPrefString(
								getApplicationContext(), "userId",
								""), null);
				// Finishing here keeps Back in Home from returning to the splash.
				finish();
				break;
			case ERROR_TAG:
				Intent intent = new Intent(WelCome.this, LoginActivity.class);
				startActivity(intent);
				break;
			case OK:
				PreferenceUtils.setPrefString(mContext, "data", data);
				break;
			case LBOK:

				// Old rows are deleted only when new rows exist, so an empty list leaves the
				// stored carousel as it is.
				if (list_pic.size() > 0) {
					carouselDB.delete_all();
					for (int i = 0; i < list_pic.size(); i++) {
						String id = list_pic.get(i).get("id").toString();

						String imgUrl = list_pic.get(i).get("pic").toString();

						String clickEvent = list_pic.get(i).get("url")
								.toString();

						String sort = list_pic.get(i).get("type").toString();

						carouselDB.insert(id, imgUrl, clickEvent, sort);
					}
				}

				break;
			}
			super.handleMessage(msg);

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_welcome);
		ScreenManager.pushAddActivity(this);
		if (carouselDB == null) {
			carouselDB = new CarouselDB(getBaseContext());
		}
		// The database is opened before any handler case can write to it.
		carouselDB.open();

		// The topic fetch starts right away and runs during the 1.5 second delay.
		init();
		getPopupInterData();
	}

	/**
	 * 判断是否是第一次启动
	 */
	private void init() {

		// 读取是否首次启动
		SharedPreferences sharedPreferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// Defaults to true, so a launch with no stored flag goes to the guide.
		isFirstIn = sharedPreferences.getBoolean("isFirstIn", true);

		if (!isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}

	}

	/**
	 * 跳转到登陆界面或自动登陆
	 */
	private void goHome() {
		Intent intent;

		// An exit value of 10000 sends the user to the login screen, and the flag is reset to 0.
		if (PreferenceUtils.getPrefInt(mContext, "exit", 0) == 10000) {

			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			PreferenceUtils.setPrefInt(mContext, "exit", 0);
		} else {
			long time = PreferenceUtils.getPrefLong(this, "time", 0);
			long time_minus = System.currentTimeMillis() - time;
			// 7 days in ms: 7*24*60*60*1000 = 604,800,000, which fits in an int. If no time is
			// stored, time is 0, so the difference is the whole current epoch time and the user
			// goes to login.
			long sday = 7 * 24 * 60 * 60 * 1000;

			// Both branches store the current time, so the seven days count from the last launch,
			// not the last successful login.
			if (time_minus > sday) {
				// 7天
				PreferenceUtils.setSettingLong(this, "time",
						System.currentTimeMillis());
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				PreferenceUtils.setPrefInt(mContext, "exit", 0);
			} else {
				PreferenceUtils.setSettingLong(this, "time",
						System.currentTimeMillis());
				login();
			}
		}

	}

	/**
	 * 跳转到引导界面
	 */
	private void goGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 开启网络获取数据实现用户登陆之后跳转到下级界面
	 */
	public void login() {
		String userName = PreferenceUtils.getPrefString(mContext, "userName",
				"");
		String userPwd = PreferenceUtils.getPrefString(mContext, "userPwd", "");
		// Only when both values are empty does the user go to login; if just one is empty, a login
		// attempt is still made.
		if (userName.equals("") && userPwd.equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			PreferenceUtils.setPrefInt(mContext, "exit", 0);
			return;
		}

		// 判断是否有网络
		boolean newwork = CheckNetwork.isCheckNetwork(mContext);
		// Without a network, Home opens without checking the credentials, and a toast tells the
		// user there is no connection.
		if (newwork) {
			// Device info is collected before the login request is sent.
			LoginActivity.getDeviceInfo(mContext);
			getIeterLog(userName, userPwd);
		} else {
			PreferenceUtils.setPrefInt(mContext, "FIRST_TAG", 10001);
			PreferenceUtils.setPrefInt(mContext, "exit", 0);
			Intent mIntent = new Intent();
			mIntent.setClass(mContext, Home.class);
			startActivity(mIntent);
			PreferenceUtils.setPrefInt(mContext, "start_tag", 0);
			finish();
			ToastUtil.showToast(mContext, getResources()
					.getText(R.string.zt_not_newwork).toString());
		}
	}

	/**
	 * 获取网络数据通过Json服务器解析返回
	 * 
	 * @param userLoginName
	 * @param userLoginPwd
	 */
	public void getIeterLog(final String userLoginName,
			final String userLoginPwd) {

		// The network call runs off the main thread; its result goes back through mHandler.
		new Thread(new Runnable() {
			public void run() {
				String loginParams = ZTApplication.getHttpLoginPath("login",
						userLoginName, userLoginPwd);
				mDtae = JsonService.getAppBase("http://mobile.app.example:8070/mobile/"
						+ HttpUrl.LOGIN_PATH, loginParams, WelCome.this);
				// A non-empty result counts as a successful login; an empty one posts ERROR_TAG.
				if (mDtae.size() != 0) {
					Message _Msg = mHandler.obtainMessage(SUCCESS_TAG, mDtae);
					mHandler.sendMessage(_Msg);
				}else{
					Message message = new Message();
					message.what = ERROR_TAG;
					mHandler.sendMessage(message);
				}
			}
		}).start();

	}

	/**
	 * 获取首页数据
	 */
	public void getPopupInterData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String params = ZTApplication.getHttpPath("getInfoTopicItemList");
				// Whatever sendPostMessage returns becomes data, and OK is posted without checking
				// it.
				data = HttpUtils.sendPostMessage("http://mobile.app.example:8070/mobile/"
						+ HttpUrl.INFO_PATH, params, "utf-8");

				Message message = new Message();
				message.what = OK;
				mHandler.sendMessage(message);

			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The push library's resume and pause calls are made in the matching lifecycle callbacks.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
