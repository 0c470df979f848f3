/*
 * Builds a tabbed screen of tax-guide categories. onCreate reads the JSON string extra "data" and
 * turns it into a list of maps with GjsonUtil. The pager adapter makes one GuideFragment per map
 * and titles each tab from that map's "name" entry, and the tab indicator follows the pager. The
 * back image finishes the activity.
 */
package com.zt.e2g.dev.taxguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.zt.e2g.dev.utils.GjsonUtil;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaxGuide extends FragmentActivity{

	FragmentPagerAdapter adapter;
	TabPageIndicator indicator;
	ViewPager pager;
	private ImageView back;// 返回
	private TextView title;// 标题
	private Intent intent;
	private List<Map<String, Object>> mTypeMsg = new ArrayList<Map<String, Object>>();
	private String data = "" ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_tabs);
		
		pager = (ViewPager)findViewById(R.id.taxremind_pager);
		indicator = (TabPageIndicator)findViewById(R.id.taxremind_indicator);
		back = (ImageView) findViewById(R.id.taxremind_back);
		title = (TextView) findViewById(R.id.taxremind_title);
		title.setText("办税指南");
		intent=getIntent();
		data=intent.getStringExtra("data");
		// mTypeMsg must be filled before the adapter is set, because getCount, getItem and
		// getPageTitle all read it. Each map needs a "name" entry for its tab title and a "code"
		// entry for GuideFragment.
		mTypeMsg = GjsonUtil.json2List(data);
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// The indicator takes its tabs and titles from the pager's adapter, so it is attached only
		// after setAdapter.
		indicator.setViewPager(pager);	
		back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TaxGuide.this.finish();
			}
		});
	}
	
	class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The map at this position is handed over as is, so each tab loads the category
			// described by its own map.
			return GuideFragment.newInstance(mTypeMsg.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the list: with 3 categories, position 4 reads
			// index 1.
			return mTypeMsg.get((position) % mTypeMsg.size()).get("name").toString().toUpperCase();
		}

		@Override
		public int getCount() {
			return mTypeMsg.size();
		}
	}
}
