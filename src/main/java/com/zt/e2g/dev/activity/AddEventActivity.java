/*
 * Lets the user add a to-do entry for a date and send it to the server. The date field is
 * prefilled from the "event_date" preference. Tapping save checks the content and the network,
 * then getInterData sends the request on a worker thread. A success reply comes back through
 * mHandler on the main thread, which returns RESULT_OK to the caller and closes the screen.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.view.SildingFinishLayout;
import com.zt.e2g.sx.R;

public class AddEventActivity extends Activity {
	private Context mContext = this;
	private ImageView mBack;
	private TextView mSave;
	private TextView mTitle;
	private EditText mDate;
	private EditText mContent;
	/**
	 * The what value the worker posts to mHandler when the server answers "su".
	 */
	private static final int SUCCESS_TAG = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_add_event_layout);
		initView();
		 ScreenManager.pushAddActivity(this);
	}

	public void initView() {
		// Empty string when no date has been stored, which leaves the date field blank.
		String date = PreferenceUtils.getPrefString(mContext, "event_date", "");
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mTitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mDate = (EditText) findViewById(R.id.zt_evtnt_date);
		mContent = (EditText) findViewById(R.id.zt_event_content);
		mSave = (TextView) findViewById(R.id.zt_add_new_evevt);
		mDate.setText(date);
		mSave.setVisibility(View.VISIBLE);
		mTitle.setText("待办事项");
		mBack.setOnClickListener(btnClick);
		mSave.setOnClickListener(btnClick);
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.zt_add_event);
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						finish();
					}
				});
	}

	public View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zt_detial_head_layout_back:
				finish();
				overridePendingTransition(R.anim.zt_back_left_in,
						R.anim.zt_back_right_out);
				break;
			case R.id.zt_add_new_evevt:
				// The checks run in order: empty content gets a toast first, even when offline,
				// and only non-empty content with a network reaches getInterData. Content made
				// only of spaces is not empty here and is sent.
				if (mContent.getText().toString().equals("")) {
					ToastUtil.showToast(
							mContext,
							getResources().getText(R.string.zt_event_no_content)
									.toString());
				} else if (!CheckNetwork.isCheckNetwork(mContext)) {
					ToastUtil.showToast(
							mContext,
							getResources().getText(R.string.zt_not_newwork)
									.toString());
				} else {
					getInterData();
				}
				break;
			}

		}
	};

	public void getInterData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Both date and content go through Constant.encode before being appended as query
				// parameters after the service prefix built by ZTApplication.getHttpPath.
				String params = ZTApplication.getHttpPath("getServCalendarData") + "&date=" + Constant.encode(mDate.getText().toString()) + "&name=" + Constant.encode(mContent.getText().toString());
				String url = "http://mobile.example:8070/mobile/"
						+ HttpUrl.SERVICE_PATH;
				String mTypeMsg = JsonService.calendarEvent(url, params,
						mContext);
				// Only the exact reply "su" posts SUCCESS_TAG. Any other reply, including null,
				// posts nothing, so the screen stays open with no message.
				if ("su".equals(mTypeMsg)) {
					Message message = new Message();
					message.what = SUCCESS_TAG;
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views and finish the activity.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS_TAG:
				// Set before finish so the result reaches the activity that started this one.
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.zt_back_left_in,
						R.anim.zt_back_right_out);
				ToastUtil.showToast(mContext, "添加成功！");
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zt_base_slide_right_out);
	}

}
