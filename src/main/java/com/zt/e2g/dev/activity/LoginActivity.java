/*
 * Login screen: checks the typed account and password, saves them to preferences, then posts them
 * to the login service on a background thread. The parsed list of Logo records comes back to
 * mHandler on the main thread. A non-empty result, with a saved orgShortCode other than 26104,
 * stores user and upgrade fields in preferences, opens Home with the list and sets the push alias
 * from the saved userId. An empty result, or that code, shows an error toast. Back must be pressed
 * twice within two seconds to leave the app.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zt.e2g.dev.bean.Logo;
import com.zt.e2g.dev.home.Home;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.usercenter.Change_Password;
import com.zt.e2g.dev.usercenter.Register_One;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.sx.R;
import com.zt.email.view.LoadingDialog;

import java.util.List;

public class LoginActivity extends Activity {
	private Context mContext = this;
	private ImageView mSubmit, iv;
	private TextView tv_wjmm;
	private EditText mName, mPassword;
	/**
	 * These start empty; login() overwrites the name and password from the fields before each
	 * attempt, and orgcode is written from the worker thread.
	 */
	private String userLoginName = "", userLoginPwd = "", orgcode = "";
	/**
	 * Written by the login worker thread and later iterated by mHandler on the main thread;
	 * SUCCESS_TAG is sent only after the assignment, so the handler sees the filled list.
	 */
	private List<Logo> mDtae;
	private final static int SUCCESS_TAG = 1001;
	private final static int ERROR_TAG = 1002;
	private LoadingDialog loadingDialog;
	private Intent intent;
	private TextView tv_wyzc;
	
	/**
	 * Time of the last Back press that showed the exit toast; it starts at 0, so the first press
	 * always opens a new pair.
	 */
	private long exitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_login2);
		ScreenManager.pushAddActivity(this);
		// Created once here and shown before each request; both handler cases dismiss it.
		loadingDialog = new LoadingDialog(mContext, "登录中...");
		initView();
		
		tv_wjmm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(LoginActivity.this,Change_Password.class);
				startActivity(intent);
			}
		});
		
		tv_wyzc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(LoginActivity.this,Register_One.class);
				startActivity(intent);
			}
		});
	}

	public void initView() {
		// Prefills the account field with the last name saved by a login attempt, falling back to
		// the empty userLoginName.
		String name = PreferenceUtils.getPrefString(mContext, "userName",
				userLoginName);
		PreferenceUtils.getPrefString(mContext, "userPwd",
				userLoginPwd);
		mName = (EditText) findViewById(R.id.denglu_zhanghao);
		mPassword = (EditText) findViewById(R.id.denglu_mima);
		mSubmit = (ImageView) findViewById(R.id.denglu_denglubt);
		tv_wjmm = (TextView) findViewById(R.id.denglu_wjmm);
		tv_wyzc = (TextView)findViewById(R.id.denglu_zc);
		iv = (ImageView) findViewById(R.id.denglu_bj);
		mSubmit.setOnClickListener(new btnClick());
		mName.setText(name);

	}

	class btnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			login();
		}
	}

	/**
	 * Reads and trims both fields, then checks in order: the fast double click guard, both fields
	 * non-empty, network available. Only when all three pass does it save the credentials, show
	 * the dialog and start the request; a rejected double click returns silently, and the other
	 * failed checks show a toast.
	 */
	public void login() {
		userLoginName = mName.getText().toString().trim();
		userLoginPwd = mPassword.getText().toString().trim();

		if (!Constant.isFastDoubleClick()) {
			if (!"".equals(userLoginName) && !"".equals(userLoginPwd)) {
				if (CheckNetwork.isCheckNetwork(mContext)) {
					getDeviceInfo(mContext);
					// Saved before the result is known, so the name prefilled on the next start is
					// the last one tried, even when the login fails.
					PreferenceUtils.setPrefString(mContext, "userName",
							userLoginName);
					PreferenceUtils.setPrefString(mContext, "userPwd",
							userLoginPwd);
					loadingDialog.show();
					// 登录
					getIeterLog(userLoginName, userLoginPwd);
				} else {
					ToastUtil.showToast(mContext, 
							getResources().getText(R.string.zt_not_newwork)
									.toString());
				}

			} else {
				ToastUtil
						.showToast(getApplicationContext(), "用户名或者密码不能为空！");
			}

		}
	}

	public void getIeterLog(String user, String pwd) {

		// Copied into finals for the runnable; the network call and parsing run off the main
		// thread, and results reach the UI only through mHandler messages.
		final String userLoginName = user;
		final String userLoginPwd = pwd;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpPath = ZTApplication.getHttpLoginPath("login",
						userLoginName, userLoginPwd);
				mDtae = JsonService.getAppBase(
						"http://mobile.taxservice.example:8070/mobile/" + HttpUrl.LOGIN_PATH, httpPath,
						LoginActivity.this);
				// 查询结果为空则提示账号密码错误
				if (mDtae.size() == 0) {
					Message message = new Message();
					message.what = ERROR_TAG;
					mHandler.sendMessage(message);
				} else {
					orgcode = PreferenceUtils.getPrefString(mContext,
							"orgShortCode", null);
					// A non-empty result is still reported as ERROR_TAG when the saved
					// orgShortCode preference equals 26104; a null or any other code goes on to
					// SUCCESS_TAG.
					if ("26104".equals(orgcode)) {
						Message message = new Message();
						message.what = ERROR_TAG;
						mHandler.sendMessage(message);
					} else {
						// 根据查询结果返回的数据来更新handle
						Message _Msg = mHandler.obtainMessage(SUCCESS_TAG,
								mDtae);
						mHandler.sendMessage(_Msg);
					}
				}

			}
		}).start();
	}

	/**
	 * 跳转到主界面
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			List<Logo> mList = null;
			switch (msg.what) {
			// Preferences are written before Home starts so it can read them. For each Logo the
			// four fields overwrite the same keys, so with several records only the last one's
			// values remain; two records leave the second's userId.
			case SUCCESS_TAG:
				loadingDialog.dismiss();
				PreferenceUtils
						.setPrefString(LoginActivity.this, "LOGIN_SUCCESS", "1");
				// 获取传递过来的参数
				mList = (List<Logo>) msg.obj;
				// mDtae and msg.obj are the same list here, because the worker sent mDtae as the
				// message object.
				for (Logo logo : mDtae) {
					String userId = logo.getUserId();
					String versionName = logo.getAppVersion();
					String upUrl = logo.getUpgradeUrl();
					String desc = logo.getUpGradeDesc();
					PreferenceUtils.setPrefString(LoginActivity.this,
							"userId", userId);
					PreferenceUtils.setPrefString(LoginActivity.this,
							"AppVersion", versionName);
					PreferenceUtils.setPrefString(LoginActivity.this,
							"UpgradeUrl", upUrl);
					PreferenceUtils.setPrefString(LoginActivity.this,
							"UpGradeDesc", desc);
				}
				PreferenceUtils
						.setPrefInt(mContext, "FIRST_TAG", 10001);
				PreferenceUtils.setPrefInt(LoginActivity.this, "exit", 0);
				PreferenceUtils.setPrefInt(mContext, "LOGIN_SUCCESS", 1);
				
				Intent mIntent = new Intent();
				// 可以传递参数也可以不传递参数
				mIntent.setClass(mContext, Home.class);
				// The records travel to Home as an Object array extra.
				mIntent.putExtra("mList", mList.toArray());
				startActivity(mIntent);
				PreferenceUtils.setPrefInt(LoginActivity.this, "start_tag", 0);
				// The alias is read back from the userId the loop just stored, or the empty string
				// if none was stored.
				JPushInterface.setAlias(getApplicationContext(), PreferenceUtils.getPrefString(getApplicationContext(), "userId", ""), null);
				// Finishing takes this screen off the back stack, so Back from Home does not
				// return to the login form.
				LoginActivity.this.finish();
				break;

			// Covers both an empty response and the 26104 code; it only dismisses the dialog and
			// shows a toast, leaving the fields filled for another try.
			case ERROR_TAG:
				loadingDialog.dismiss();
				ToastUtil.showToast(mContext, "账号密码错误！");
				break;
			}
		}
	};

	/**
	 * 获取设备信息
	 */
	public static String getDeviceInfo(Context context) {
		// Builds a JSON string holding the Wi-Fi MAC and a device id. The id is the telephony id,
		// or the MAC when that is empty, or ANDROID_ID when both are empty. Any exception, such as
		// a null system service, is printed and null is returned.
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // More than 2000 ms since the toast-showing press starts a new pair: presses at 0 ms
            // and 1500 ms exit, while presses at 0 ms and 2500 ms only show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
            	// Brings up the launcher before killing this process, so the whole app ends, not
            	// just this activity.
            	Intent intent = new Intent(Intent.ACTION_MAIN);
            	intent.addCategory(Intent.CATEGORY_HOME);
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // Back is consumed in both branches; other keys fall through to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume to the push library, paired with the onPause call below.
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
