/*
 * Shows the home-page news list. A background thread fetches the home item list, parses its "info"
 * array into row maps and hands them to a Handler, which refills the list and rebuilds the
 * adapter. Tapping a row stores the row's id and a fixed detail title and module code in
 * preferences, then starts the detail activity with the id as an extra.
 */
package com.zt.e2g.dev.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zt.e2g.dev.activity.DetialFragment;
import com.zt.e2g.dev.adapter.HomeZiXunAdapter;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.GjsonUtil;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 资讯页签：首页数据（getHomeItemList）里的涉税资讯，点开一条进入资讯详情
 */
public class ZiXun extends Fragment {

	private ListView listView;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates the fragment, where listView may be touched.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			list.clear();
			list.addAll((List<Map<String, Object>>) msg.obj);
			// The list is refilled even after the fragment is detached, but the adapter is
			// attached only while an activity is present.
			if (getActivity() != null) {
				listView.setAdapter(new HomeZiXunAdapter(getActivity(), list));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home_zixun, container, false);
		listView = (ListView) v.findViewById(R.id.home_zixun_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String mId = list.get(position).get("id").toString();
				PreferenceUtils.setPrefString(getActivity(), "extModuleId", "6001");
				PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "涉税资讯");
				PreferenceUtils.setPrefString(getActivity(), "news_detial", mId);
				Intent mIntent = new Intent(getActivity(), DetialFragment.class);
				mIntent.putExtra("mId", mId);
				startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
			}
		});
		getDate();
		return v;
	}

	private void getDate() {
		// The context is captured before the thread starts, since getActivity() may return null by
		// the time the request runs.
		final Context context = getActivity();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = JsonService.getShouYe2(context, "http://mobile.portal.example:8070/mobile/"
						+ HttpUrl.LOGIN_PATH, ZTApplication.getHttpPath("getHomeItemList"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				try {
					// If the response has no "info" or fails to parse, rows stays empty and the
					// posted message clears the list.
					Object info = GjsonUtil.toMap(result).get("info");
					if (info != null) {
						rows = GjsonUtil.json2List(info.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.obtainMessage(0, rows).sendToTarget();
			}
		}).start();
	}
}
