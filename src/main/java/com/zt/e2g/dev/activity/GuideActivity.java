/*
 * Pages through text pages from the home_guide_pages array. The start button stores isFirstIn =
 * false in first_pref, opens LoginActivity and finishes. The activity is passed to
 * ScreenManager.pushAddActivity on creation.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.sx.R;

/**
 * 引导界面：首次启动时翻看几页介绍，点“立即体验”后记下已引导过（first_pref 的 isFirstIn），进入登录
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_guide);
		ScreenManager.pushAddActivity(this);
		final String[] pages = getResources().getStringArray(R.array.home_guide_pages);
		ViewPager pager = (ViewPager) findViewById(R.id.home_guide_pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so an identity test
				// matches a page to its view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = (TextView) getLayoutInflater().inflate(R.layout.home_guide_page, container, false);
				page.setText(pages[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.home_guide_start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is saved before the activity leaves.
				getSharedPreferences("first_pref", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				// Finishing removes the guide, so Back from login does not return to it.
				finish();
			}
		});
	}
}
