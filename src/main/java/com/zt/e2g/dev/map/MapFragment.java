/*
 * Shows tax offices as a list and opens a detail screen for the chosen one. A background thread
 * fetches the user's own office and the full office list and merges them with the own office
 * first. It posts the rows to the Handler, which hides the loading view and binds a SimpleAdapter.
 * The detail screen reads the office from the shared "orgId" preference, so a click overwrites it,
 * and onRestart writes back the value captured in initView.
 */
package com.zt.e2g.dev.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zt.e2g.dev.activity.MapDetialActivity;
import com.zt.e2g.dev.bean.GPSPonit;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 办税地图：税务机关列表（没有地图控件，以列表代替），我的征收机关在最前。
 * 选中一个机关：把它的 orgId 放进 pref "orgId"（MapDetialActivity 从这里读），打开 MapDetialActivity；
 * 登录时 "orgId" 存的是本人机关，别的页面也要用，回到本页时还原
 */
public class MapFragment extends Activity {

	private Activity mContext = this;
	private ImageView mBack;
	private TextView mTitle;
	private ListView mList;
	private RelativeLayout rl_load;
	/** 登录时记下的本人机关 **/
	private String mMyOrgId;
	private static final int REFRESH_DATA_FINISH = 10001;

	/**
	 * Created as an activity field, so it runs on the main thread where the list and loading view
	 * may be changed; msg.obj is the list built in getInterData.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				rl_load.setVisibility(View.GONE);
				mList.setAdapter(new SimpleAdapter(mContext, (List<Map<String, String>>) msg.obj, R.layout.zt_map_item,
						new String[] { "orgName", "desc" }, new int[] { R.id.zt_map_item_name, R.id.zt_map_item_desc }));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, since window features must be requested
		// before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_listview_frame2);
		ScreenManager.pushAddActivity(this);
		initView();
	}

	public void initView() {
		// Captured before any click can overwrite the preference, so it holds the value set at
		// login.
		mMyOrgId = PreferenceUtils.getPrefString(mContext, "orgId", "");
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mTitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mList = (ListView) findViewById(R.id.left_detial_listview);
		rl_load = (RelativeLayout) findViewById(R.id.more_RelativeLayout);
		mTitle.setText(getIntent().getStringExtra("mTitle"));
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.zt_back_left_in, R.anim.zt_back_right_out);
			}
		});
		mList.setOnItemClickListener(onItemClick);
		rl_load.setVisibility(View.VISIBLE);
		getInterData();
	}

	/**
	 * 取我的征收机关和全部机关坐标；行的 desc：本人机关是地址，其余是经纬度
	 */
	public void getInterData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "http://mobile.taxservice.example:8070/mobile/" + HttpUrl.SERVICE_PATH;
				List<Map<String, String>> mine = JsonService.getMyAddLoactio(url, ZTApplication.getHttpPath("getServTaxMapMyOrgData"));
				List<GPSPonit> points = JsonService.getPoint(url, ZTApplication.getHttpPath("getServTaxMapOrgItemList"));
				List<Map<String, String>> orgs = new ArrayList<Map<String, String>>();
				// If several own offices are returned, myId keeps the last one's id. If none are
				// returned, it stays empty and no point is filtered out.
				String myId = "";
				for (Map<String, String> org : mine) {
					myId = org.get("orgId");
					orgs.add(row(myId, org.get("orgName"), "我的征收机关：" + org.get("orgAddr")));
				}
				for (GPSPonit point : points) {
					// Skips the own office in the coordinate list so it is not shown twice.
					// Example: own office A at address X, with points A and B, gives two rows: A
					// with 我的征收机关：X, then B with its longitude and latitude.
					if (!point.getOrgId().equals(myId)) {
						orgs.add(row(point.getOrgId(), point.getOrgName(), "东经 " + point.getOrgLng() + "，北纬 " + point.getOrgLat()));
					}
				}
				mHandler.obtainMessage(REFRESH_DATA_FINISH, orgs).sendToTarget();
			}
		}).start();
	}

	private static Map<String, String> row(String orgId, String orgName, String desc) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orgId", orgId);
		map.put("orgName", orgName);
		map.put("desc", desc);
		return map;
	}

	public OnItemClickListener onItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter's items are the maps built by row(), so orgId can be read directly.
			Map<String, String> org = (Map<String, String>) parent.getItemAtPosition(position);
			PreferenceUtils.setPrefString(mContext, "orgId", org.get("orgId"));
			startActivity(new Intent(mContext, MapDetialActivity.class));
			overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs on return from the detail screen and undoes the orgId set by the click.
		PreferenceUtils.setPrefString(mContext, "orgId", mMyOrgId);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zt_base_slide_right_out);
	}
}
