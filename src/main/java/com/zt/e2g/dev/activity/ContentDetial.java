/*
 * Shows the detail of one notice or shared item, chosen by the "action" and "mId" extras, together
 * with its reply list, and lets the user post a reply. getInterData fetches on a worker thread and
 * reports through mHandler, which fills the title, body, author line and NewsAdapter list on the
 * main thread. Sending a reply disables the send button and shows the loading dialog, and
 * commitData posts the reply in the background. Every outcome re-enables the button and dismisses
 * the dialog, and a success refetches the detail so the new reply appears. The fields title and
 * replyContent are shared between the refresh path and the reply request.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zt.e2g.dev.adapter.NewsAdapter;
import com.zt.e2g.dev.bean.AppRemiDetial;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.view.MyListView;
import com.zt.e2g.sx.R;
import com.zt.email.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentDetial extends Activity {
	private Context mContext = this;
	private ImageView mHandBack;
	private TextView mHandTitle;
	private String action;
	/**
	 * Posted when the fetch returns no items; the handler does nothing with it, so the screen
	 * stays as laid out.
	 */
	private static final int NO_VLAUE = 1008;
	private TextView mTitle;
	private TextView mTime;
	private TextView mContent;
	private String mId;
	private List<AppRemiDetial> mMsg;
	private static final int REFRESH_DATA_FINISH = 1004;
	private EditText et_content;
	private MyListView listview;
	private NewsAdapter mAdapter;
	private LinearLayout linearlayout;
	private ImageView iv_send;
	private LinearLayout ll_hf;
	private LoadingDialog loadingDialog;
 private static final int REPLY_SUCCESS = 1006;
 private static final int REPLY_FAIL = 1007;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_all_infor_layout);
		initView();
		// Built after initView; it is shown only from the send click, which cannot fire before
		// onCreate returns.
		loadingDialog = new LoadingDialog(mContext, "发送中...");
		ScreenManager.pushAddActivity(this);
	}

	public void initView() {
		Intent mIntent = getIntent();
		action = mIntent.getStringExtra("action");
		mId = mIntent.getStringExtra("mId");
		ll_hf = (LinearLayout) findViewById(R.id.zt_all_infor_layout);
		et_content = (EditText) findViewById(R.id.zt_all_infor_content);
		iv_send = (ImageView) findViewById(R.id.zt_all_infor_send);
		linearlayout = (LinearLayout) findViewById(R.id.zt_all_detial_linearlayout);
		listview = (MyListView) findViewById(R.id.zt_all_detial_mylistview);
		mHandBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mHandTitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mTitle = (TextView) findViewById(R.id.zt_content_title);
		mTime = (TextView) findViewById(R.id.zt_content_time);
		mContent = (TextView) findViewById(R.id.zt_all_detial_content);
		// The header text comes from the "DETIAL_TITLE" preference and is empty when that
		// preference is unset.
		mHandTitle.setText(PreferenceUtils.getPrefString(mContext,
				"DETIAL_TITLE", ""));
		getInterData(mId, action);
		mHandBack.setOnClickListener(new clickBtn());
		iv_send.setOnClickListener(new clickBtn());

	}

	public class clickBtn implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zt_detial_head_layout_back:
				finish();
				overridePendingTransition(R.anim.zt_back_left_in,
						R.anim.zt_back_right_out);
				break;
			case R.id.zt_all_infor_send:
				// Disabling the button before the request blocks a second send until commitData's
				// early exits or a handler case turn it back on.
				iv_send.setEnabled(false);
				loadingDialog.show();
				commitData();
				break;
			}
		}
	}

	public void getInterData(final String mId, final String action) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String params = ZTApplication.getHttpPath(action) + "&"
						+ "id=" + mId;
				String url = "http://mobile.example:8070/mobile/"
						+ HttpUrl.REMI_PATH;
				// These three actions are parsed by getTongZhi and any other action by getMouFX.
				// Both paths post NO_VLAUE for an empty list and REFRESH_DATA_FINISH otherwise.
				if (action.equals("getRemiTaskData")
						|| action.equals("getRemiNoticeData")
						|| action.equals("getRemiPublicNoticeData")) {
					mMsg = JsonService.getTongZhi(mContext, url, params);
					if (mMsg.size() == 0) {
						Message message = new Message();
						message.what = NO_VLAUE;
						mHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = REFRESH_DATA_FINISH;
						mHandler.sendMessage(message);
					}

				} else {
					mMsg = JsonService.getMouFX(mContext, url, params);
					if (mMsg.size() == 0) {
						Message message = new Message();
						message.what = NO_VLAUE;
						mHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = REFRESH_DATA_FINISH;
						mHandler.sendMessage(message);
					}
				}
			}
		}).start();
	}

	/**
	 * Set from the fetched item in the refresh handler and passed to Constant.reply, so a reply
	 * sent before the first load finishes carries an empty title.
	 */
	String title = "";
	String replyContent = "";

	public void commitData() {
		if (CheckNetwork.isCheckNetwork(mContext)) {
			// Read on the main thread before the worker starts, and kept in a field that the
			// worker reads.
			replyContent = et_content.getText().toString();
			// Empty input undoes the button and dialog state set by the click and shows a hint
			// instead of sending.
			if (replyContent.equals("")) {
				iv_send.setEnabled(true);
				loadingDialog.dismiss();
				ToastUtil.showToast(
						mContext,
						getResources().getText(
								R.string.zt_reply_content).toString());
			} else {
				// Read on the main thread before the thread starts; an empty string is sent when
				// the preference is missing.
				final String extModuleId = PreferenceUtils.getPrefString(
						mContext, "extModuleId", "");
				new Thread(new Runnable() {
					@Override
					public void run() {
						String mTypeMsg = Constant.reply(title, mContext, mId,
								extModuleId, replyContent);
						// "su" reloads the detail; any other reply posts REPLY_FAIL, which takes the
						// dialog down and enables the button again.
						if (mTypeMsg.equals("su")) {
							Message message = new Message();
							message.what = REPLY_SUCCESS;
							mHandler.sendMessage(message);
						} else {
							mHandler.sendEmptyMessage(REPLY_FAIL);
						}
					}
				}).start();
			}
		} else {
			iv_send.setEnabled(true);
			loadingDialog.dismiss();
			ToastUtil.showToast(mContext,
					getResources().getText(R.string.zt_not_newwork).toString());
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NO_VLAUE:
				break;
			case REFRESH_DATA_FINISH:
				// One map per fetched item collects its reply fields, and each refresh replaces
				// the old NewsAdapter with a fresh one.
				List<Map<String, String>> reply_list = new ArrayList<Map<String, String>>();
				for (AppRemiDetial date : mMsg) {
					String status = date.getStatus();
					// The status string is parsed as an integer: 3 hides the reply input bar, and
					// any other number shows it.
					if (Integer.valueOf(status).intValue() == 3) {
						ll_hf.setVisibility(View.GONE);
					} else {
						ll_hf.setVisibility(View.VISIBLE);
					}
					title = date.getTitle();
					String mContents = date.getContent();
					String mUserName = date.getDeployUserOrgName();
					String mSuperName = date.getDeployUserName();
					String mDate = date.getDeployTime();
					mTitle.setText(title);
					mContent.setText(Html.fromHtml(mContents));
					// For example, user "A" in unit "B" gives "A(B)", then four spaces, then the
					// deploy time.
					mTime.setText(mSuperName + "(" + mUserName + ")" + "    "
							+ mDate);
					// The reply section becomes visible when any item has non-empty reply content,
					// and this handler never hides it again.
					if (date.getReplyContent() != null) {
						if (!"".equals(date.getReplyContent())) {
							linearlayout.setVisibility(View.VISIBLE);
						}
					}
					Map<String, String> reply = new HashMap<String, String>();
					reply.put("replyPicUrl", date.getReplyPicUrl());
					reply.put("replyContent", date.getReplyContent());
					reply.put("replyUserName", date.getReplyUserName());
					reply.put("replyUserUnitName", date.getReplyUserUnitName());
					reply.put("replyTime", date.getReplyTime());
					reply_list.add(reply);

				}
				mAdapter = new NewsAdapter(mContext, reply_list);
				listview.setAdapter(mAdapter);
				break;
			case REPLY_SUCCESS:
				iv_send.setEnabled(true);
				loadingDialog.dismiss();
				// Refetching with the same action and id reloads the detail and its replies, so
				// the new reply shows up in the list.
				getInterData(mId, action);
				et_content.setText("");
				ToastUtil.showToast(mContext,getResources().getText(R.string.zt_reply_status).toString());
				break;
			case REPLY_FAIL:
				loadingDialog.dismiss();
				iv_send.setEnabled(true);
				ToastUtil.showToast(mContext, "发帖失败！");
				break;
			}
		}
	};

}
