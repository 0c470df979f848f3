/*
 * Shows one tab per topic of the chosen type, with each page a TaxInorFragment built from the
 * topic map. The pager and indicator are bound to an adapter over mTopics while the list is still
 * empty. setTopics then fills mTopics and notifies both. The topics come from the intent, or from
 * a background request posted through the Handler.
 */
package com.zt.e2g.dev.taxinformation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.GjsonUtil;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.HttpUtils;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 税收信息：同 TaxGuide，页签下翻页，每个资讯栏目（isPoliceType 为 "0"）一页 TaxInorFragment。
 * 栏目取自 extra "data"（getInfoTopicItemList 的原始 JSON），没有时自己去取。
 */
public class TaxInfor extends FragmentActivity {

	/** 本页的栏目类型和标题，TaxPolicy 换成 "1" 税收政策 */
	String policeType = "0";
	String titleText = "税收信息";
	FragmentPagerAdapter adapter;
	TabPageIndicator indicator;
	ViewPager pager;
	private List<Map<String, Object>> mTopics = new ArrayList<Map<String, Object>>();

	/**
	 * Receives the raw JSON from getTopics on the main thread, where the adapters may be notified.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			setTopics((String) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_tabs);
		pager = (ViewPager) findViewById(R.id.taxremind_pager);
		indicator = (TabPageIndicator) findViewById(R.id.taxremind_indicator);
		((TextView) findViewById(R.id.taxremind_title)).setText(titleText);
		findViewById(R.id.taxremind_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 先绑定（空的）页签，栏目到了再刷新：没绑定 ViewPager 的页签一测量就出错
		adapter = new TopicAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		String data = getIntent().getStringExtra("data");
		if (data != null) {
			setTopics(data);
		} else {
			getTopics();
		}
	}

	private void getTopics() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = HttpUtils.sendPostMessage("http://mobile.portal.example:8070/mobile/" + HttpUrl.INFO_PATH,
						ZTApplication.getHttpPath("getInfoTopicItemList"), "utf-8");
				myHandler.obtainMessage(0, data).sendToTarget();
			}
		}).start();
	}

	/** 只留本页类型的栏目，一个栏目一个页签 */
	private void setTopics(String data) {
		// Appends to mTopics without clearing it, and runs once per onCreate. Example: topic A
		// with isPoliceType "0" and topic B with "1" give one tab A here, and one tab B when
		// policeType is "1".
		for (Map<String, Object> topic : GjsonUtil.json2List(data)) {
			// String.valueOf also handles non-string and missing values; a missing one becomes
			// "null" and never matches.
			if (policeType.equals(String.valueOf(topic.get("isPoliceType")))) {
				mTopics.add(topic);
			}
		}
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
	}

	class TopicAdapter extends FragmentPagerAdapter {
		public TopicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return TaxInorFragment.newInstance(mTopics.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTopics.get(position).get("name").toString();
		}

		@Override
		public int getCount() {
			return mTopics.size();
		}
	}
}
