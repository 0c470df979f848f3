/*
 * Shows a static about screen whose only actions are leaving it (back arrow, sliding gesture or
 * back key) and opening the feedback screen. onCreate inflates the layout, then initView looks up
 * the views that the click listeners below use, so initView has to run before those listeners are
 * attached.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.view.SildingFinishLayout;
import com.zt.e2g.sx.R;

public class AboutActivity extends Activity {
	private Context mContext = this;
	private ImageView mBack;
	private RelativeLayout rl_fk;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, otherwise
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_about_layout);
		initView();
		ScreenManager.pushAddActivity(this);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		rl_fk.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
				Intent mFeedabck = new Intent();
				mFeedabck.setClass(AboutActivity.this, FeedBackActivity.class);
				startActivity(mFeedabck);
				// The feedback screen slides in from the right while this screen stays still
				// beneath it.
				overridePendingTransition(R.anim.zt_base_slide_right_in,
						R.anim.zt_base_slide_remain);
			}
		});
	}

	public void initView() {
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		rl_fk = (RelativeLayout) findViewById(R.id.zt_about_fk);
		title = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		title.setText("关于我们");
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.zt_about);
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						finish();
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super has finished the activity, so the slide-out replaces the default exit
		// transition.
		overridePendingTransition(0, R.anim.zt_base_slide_right_out);
	}
}
