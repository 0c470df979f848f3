/*
 * Settings screen that sends row taps to the about and feedback screens, clears cached home-page
 * data, checks for app updates and logs the user out. onCreate must run first, because it binds
 * the views and opens the two home-page databases that the clear-cache and logout paths then
 * empty. An update check runs the network call on a worker thread, which only posts a message
 * code. The handler then reads the stored version name and update list from preferences on the
 * main thread and compares them.
 */
package com.zt.e2g.dev.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.e2g.dev.activity.AboutActivity;
import com.zt.e2g.dev.activity.FeedBackActivity;
import com.zt.e2g.dev.activity.LoginActivity;
import com.zt.e2g.dev.bean.UpdataSoftware;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.utils.UpdateManager;
import com.zt.e2g.sx.R;
import com.zt.email.DB.MyHomeGGDB;
import com.zt.email.DB.MyHomeZXDB;

import java.util.List;

/**
 * 设置界面
 */
public class Setting extends Activity implements View.OnClickListener
{

	private RelativeLayout rl_yjfk, rl_jcgx, rl_qchc, rl_gywm;
	private ImageView back;
	private Button bt_exit;
	private MyHomeZXDB myzx;
	private MyHomeGGDB mygg;
	private TextView VersionName;
	/**
	 * Message codes posted by the checkUpdata worker thread; only UPDATE_APP has a case in the
	 * handler, so NO_UPDATE_APP ends in default and has no visible effect.
	 */
	private final static int UPDATE_APP = 10002;
	private final static int NO_UPDATE_APP = 10003;

	// 处理版本检测结果
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case UPDATE_APP:// 版本更新信息
				{
					// Both values come from preferences, not from the message, so the update list
					// must already be saved under "UpdataSoftware" when this runs.
					String mVersionName = PreferenceUtils.getPrefString(Setting.this, "VersionName", "");
					String data = PreferenceUtils.getPrefString(Setting.this, "UpdataSoftware", "");
					UpdateManager manager = new UpdateManager(Setting.this);
					List<UpdataSoftware> upload = JsonService.getUpDateDownload(data);
					// The comparison runs once for each list entry, so several entries can each
					// show a dialog or a toast.
					for (UpdataSoftware updataSoftware : upload)
					{
						String versionName = updataSoftware.getmVersionCode();
						String mUrl = updataSoftware.getmPath();
						String mDesc = updataSoftware.getmDesc();
						// Each version string needs at least three dot-separated integer parts, or
						// the split indexing and Integer.valueOf throw. Parts are weighted
						// 10000/100/1, so "1.2.3" gives 10203 and "1.3.0" gives 10300, and the
						// second one shows the update dialog. This ordering holds only while the
						// second and third parts stay below 100.
						String sysOne = mVersionName.split("\\.")[0];
						String sysTwo = mVersionName.split("\\.")[1];
						String sysThree = mVersionName.split("\\.")[2];
						int sysCodes = Integer.valueOf(sysOne) * 10000 + Integer.valueOf(sysTwo) * 100 + Integer.valueOf(sysThree);
						String newOne = versionName.split("\\.")[0];
						String newTwo = versionName.split("\\.")[1];
						String newThree = versionName.split("\\.")[2];
						int newCodes = Integer.valueOf(newOne) * 10000 + Integer.valueOf(newTwo) * 100 + Integer.valueOf(newThree);
						if (newCodes > sysCodes)
						{
							manager.showNoticeDialog(mDesc, mUrl, versionName);
						}
						else
						{
							ToastUtil.showToast(Setting.this, "您的App版本已经为最新！");
						}
					}
				}
					break;
				default:
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		ScreenManager.pushAddActivity(this);
		// init binds VersionName, so it must run before the setText at the end of this method.
		init();

		if (myzx == null)
		{
			myzx = new MyHomeZXDB(this);
		}
		// Both databases stay open for the life of the activity; onClick and the logout dialog
		// delete through them without reopening.
		myzx.open();

		if (mygg == null)
		{
			mygg = new MyHomeGGDB(this);
		}
		mygg.open();
		VersionName.setText(PreferenceUtils.getPrefString(this, "VersionName", ""));
	}

	private void init()
	{
		rl_yjfk = (RelativeLayout) findViewById(R.id.setting_yjfk);
		rl_jcgx = (RelativeLayout) findViewById(R.id.setting_jcgx);
		rl_qchc = (RelativeLayout) findViewById(R.id.setting_qchc);
		rl_gywm = (RelativeLayout) findViewById(R.id.setting_gywm);
		bt_exit = (Button) findViewById(R.id.setting_exit_btn);
		back = (ImageView) findViewById(R.id.setting_back);
		VersionName = (TextView) findViewById(R.id.setting_version);
		rl_yjfk.setOnClickListener(this);
		rl_qchc.setOnClickListener(this);
		rl_jcgx.setOnClickListener(this);
		rl_gywm.setOnClickListener(this);
		bt_exit.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.setting_gywm:// 关于我们
			{
				Intent mAbout = new Intent();
				mAbout.setClass(this, AboutActivity.class);
				startActivity(mAbout);
				overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
			}
				break;
			case R.id.setting_back:
				finish();
				break;

			case R.id.setting_yjfk:// 意见反馈
			{
				Intent mFeedabck = new Intent();
				mFeedabck.setClass(this, FeedBackActivity.class);
				startActivity(mFeedabck);
				overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
			}
				break;
			case R.id.setting_jcgx: // 监测更新
				if (CheckNetwork.isCheckNetwork(this))
				{
					checkUpdata();
				}
				else
				{
					ToastUtil.showToast(this, "当前网络不可用，检查连接网络");
				}

				break;
			case R.id.setting_qchc: // 清除缓存：首页列表和图片的缓存
				// Clears the two home-page tables plus the image loader's memory and disk caches;
				// preferences such as the login state are left as they are.
				mygg.delete_all();
				myzx.delete_all();
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				ToastUtil.showToast(this, "缓存已清除");
				break;
			case R.id.setting_exit_btn: // 退出
				dialog();
				break;

			default:
				break;
		}
	}

	protected void dialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Logout resets the login flag and the stored credentials, empties both home-page
				// tables, opens the login screen and then kills this process.
				PreferenceUtils.setPrefInt(Setting.this, "LOGIN_SUCCESS", 0);
				PreferenceUtils.setPrefInt(Setting.this, "exit", 10000);
				PreferenceUtils.setPrefString(Setting.this, "userName", "");
				PreferenceUtils.setPrefString(Setting.this, "userPwd", "");
				mygg.delete_all();
				myzx.delete_all();
				Intent mIntent = new Intent();
				mIntent.setClass(Setting.this, LoginActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// setFlags replaces the SINGLE_TOP flag added just above, so the intent carries
				// only CLEAR_TOP.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Setting.this.startActivity(mIntent);
				android.os.Process.killProcess(android.os.Process.myPid());  
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	public void checkUpdata() // 监测更新
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String params = ZTApplication.getHttpPath("getAppVersion");
				String data = JsonService.getUpDate(HttpUrl.DENG_LU_JI_BEN + HttpUrl.LOGIN_PATH, params, Setting.this);
				// Only the first three characters are compared, so any response that starts with
				// "err" counts as a failure. A response shorter than three characters makes
				// substring throw on this worker thread.
				data = data.substring(0, 3);
				if (data.equals("err"))
				{
					Message message = new Message();
					message.what = NO_UPDATE_APP;
					handler.sendMessage(message);
				}
				else
				{
					Message message = new Message();
					message.what = UPDATE_APP;
					handler.sendMessage(message);
				}
			}
		}).start();
	}
}
