/*
 * Detail screen for a carousel item: shows the HTML in the "content" extra as styled text under a
 * fixed "详情" header.
 */
package com.zt.e2g.dev.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.sx.R;

/**
 * 轮播图详情：显示轮播项的图文内容（extra content）
 */
public class LBClick1 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_lbclick1);
		ScreenManager.pushAddActivity(this);
		((TextView) findViewById(R.id.zt_detial_head_layout_text)).setText("详情");
		((TextView) findViewById(R.id.home_lbclick1_content)).setText(Html.fromHtml(getIntent().getStringExtra("content")));
		// The header's back button only finishes the activity.
		findViewById(R.id.zt_detial_head_layout_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
