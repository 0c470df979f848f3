/*
 * Fragment for the More tab. It shows the user's name and unit, a settings list and a settings
 * button, and opens a screen for each list row. Personal data and the version check run on
 * background threads that post to handler. The latest personal map is kept in person, and the
 * personal-info row copies it into Intent extras. A receiver registered in onCreate refetches the
 * data on each cn.abel.action.broadcast.
 */
package com.zt.e2g.dev.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.e2g.dev.activity.AboutActivity;
import com.zt.e2g.dev.activity.FeedBackActivity;
import com.zt.e2g.dev.activity.ModifyPassword;
import com.zt.e2g.dev.activity.PersionInfoActivity;
import com.zt.e2g.dev.activity.UserNetActivity;
import com.zt.e2g.dev.adapter.SettingAdapter;
import com.zt.e2g.dev.bean.UpdataSoftware;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.usercenter.Setting;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.utils.UpdateManager;
import com.zt.e2g.sx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多页签：当前用户，企业信息（企业用户）、个人信息、修改密码、意见反馈、检查更新、关于我们，设置（退出登录在设置里）。
 * 个人信息取自 getPersonData，保存个人信息后（广播 cn.abel.action.broadcast）重新读取
 */
public class More extends Fragment implements AdapterView.OnItemClickListener {

	private static final int PERSON = 1;
	private static final int UPDATE = 2;
	/**
	 * Stays empty until a fetch succeeds, and the personal-info row checks this before opening.
	 */
	private Map<String, Object> person = new HashMap<String, Object>();
	private TextView name, unit;

	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after detaching; getActivity is then null and the message is
			// dropped.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == PERSON) {
				person = (Map<String, Object>) msg.obj;
				name.setText((String) person.get("name"));
				unit.setText((String) person.get("userUnit"));
			} else {
				String mVersionName = PreferenceUtils.getPrefString(getActivity(), "VersionName", "");
				// Each returned entry is compared with the stored VersionName. For example, 2.1.10
				// codes to 20110 and beats 2.1.3 at 20103, which opens the update dialog;
				// otherwise the up-to-date toast shows.
				for (UpdataSoftware u : JsonService.getUpDateDownload((String) msg.obj)) {
					if (code(u.getmVersionCode()) > code(mVersionName)) {
						new UpdateManager(getActivity()).showNoticeDialog(u.getmDesc(), u.getmPath(), u.getmVersionCode());
					} else {
						ToastUtil.showToast(getActivity(), "您的App版本已经为最新！");
					}
				}
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getPerson();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the activity, so onDestroy unregisters from the same activity.
		getActivity().registerReceiver(receiver, new IntentFilter("cn.abel.action.broadcast"));
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home_more, container, false);
		name = (TextView) v.findViewById(R.id.home_more_name);
		unit = (TextView) v.findViewById(R.id.home_more_unit);
		ListView list = (ListView) v.findViewById(R.id.home_more_list);
		list.setAdapter(new SettingAdapter(getActivity()));
		list.setOnItemClickListener(this);
		v.findViewById(R.id.home_more_setting).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				open(new Intent(getActivity(), Setting.class));
			}
		});
		// Fetching on each view creation refreshes the name and unit whenever the view is rebuilt.
		getPerson();
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 企业用户多第一行“企业信息”
		boolean qiye = "1".equals(PreferenceUtils.getPrefString(getActivity(), "userType", ""));
		// For a non-enterprise user, list row 0 maps to case 1 (personal info), and the other rows
		// shift the same way.
		switch (qiye ? position : position + 1) {
		case 0:
			open(new Intent(getActivity(), UserNetActivity.class));
			break;
		case 1:
			// Before any fetch succeeds there is nothing to pass, so the tap retries the fetch
			// instead of opening the screen.
			if (person.isEmpty()) {
				ToastUtil.showToast(getActivity(), "正在获取个人信息，请稍候");
				getPerson();
				break;
			}
			Intent info = new Intent(getActivity(), PersionInfoActivity.class);
			for (String key : person.keySet()) {
				// Each map key becomes an extra of the same name.
				info.putExtra(key, (String) person.get(key));
			}
			open(info);
			break;
		case 2:
			open(new Intent(getActivity(), ModifyPassword.class).putExtra("flage", "more"));
			break;
		case 3:
			open(new Intent(getActivity(), FeedBackActivity.class));
			break;
		case 4:
			checkUpdata();
			break;
		case 5:
			open(new Intent(getActivity(), AboutActivity.class));
			break;
		}
	}

	private void open(Intent intent) {
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
	}

	/** 读个人信息 */
	private void getPerson() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<Map<String, Object>> data = JsonService.getGeRen(HttpUrl.DENG_LU_JI_BEN + HttpUrl.LOGIN_PATH,
						ZTApplication.getHttpPath("getPersonData"));
				// An empty result sends nothing, leaving the previous name, unit and person map in
				// place.
				if (data.size() > 0) {
					handler.obtainMessage(PERSON, data.get(0)).sendToTarget();
				}
			}
		}).start();
	}

	/** 检查更新（同设置里的检查更新） */
	private void checkUpdata() {
		// The context is captured on the UI thread, because getActivity may be null by the time
		// the thread runs.
		final Context context = getActivity();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String data = JsonService.getUpDate(HttpUrl.DENG_LU_JI_BEN + HttpUrl.LOGIN_PATH,
						ZTApplication.getHttpPath("getAppVersion"), context);
				handler.obtainMessage(UPDATE, data).sendToTarget();
			}
		}).start();
	}

	/** 版本号 a.b.c 比大小用的数：每段两位 */
	private static int code(String version) {
		// Each dot-separated part shifts the total two decimal places, so 3.2.1 gives 30201. A
		// non-numeric part makes parseInt throw NumberFormatException.
		int code = 0;
		for (String part : version.split("\\.")) {
			code = code * 100 + Integer.parseInt(part.trim());
		}
		return code;
	}
}
