/*
 * Shows the detail rows for one item id taken from the Intent and lets the user post a reply to
 * it. getInterData runs on a worker thread and, depending on mMsg, posts REFRESH_DATA_FINISH or
 * NO_VLAUE to mHandler. On REFRESH_DATA_FINISH, mHandler binds mMsg to a RemiDetialAdapter and
 * shows or hides the reply bar. A reply is sent on another worker thread; a "su" result posts
 * REPLY_SUCCESS, which repeats getInterData and clears the input.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.e2g.dev.adapter.RemiDetialAdapter;
import com.zt.e2g.dev.adapter.TaskDetialAdapter;
import com.zt.e2g.dev.bean.AppRemiDetial;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.view.SildingFinishLayout;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;

public class QADetialActivity extends Activity {
	private ImageView mBack;
	private Button mDetialA;
	private Activity mActivity;
	private Context mContext = QADetialActivity.this;
	private TextView mQATitle;
	private ListView mListview;
	private String action;
	private TaskDetialAdapter mAdapters;
	private RemiDetialAdapter mAdapter;
	/**
	 * Starts as an empty list and is the list bound to the adapter; the reply bar's visibility is
	 * decided from its rows.
	 */
	private List<AppRemiDetial> mMsg = new ArrayList<AppRemiDetial>();
	private View mReply;
	private EditText mReplyContent;
	private TextView mReplyBtn,mQdetial;
	private String mId;
	private static final int REFRESH_DATA_FINISH = 1004;
	private static final int REFRESH_DATA_SECOND = 1005;
	private static final int REPLY_SUCCESS = 1006;
	private static final int REPLY_FAIL = 1007;
	private static final int NO_VLAUE = 1008;

	/**
	 * The system creates activities through this no-argument constructor; mActivity is set only by
	 * the other one.
	 */
	public QADetialActivity() {

	}

	public QADetialActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_q_a_list_detial);
		ScreenManager.pushAddActivity(this);
		initView();
	}

	public void initView() {
		Intent mIntent = getIntent();
		action = mIntent.getStringExtra("action");
		mId = mIntent.getStringExtra("mId");
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mQATitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mListview = (ListView) findViewById(R.id.zt_an_detial_Listview);
		mReply = findViewById(R.id.zt_hui_fu_layout);
		mReplyContent = (EditText) findViewById(R.id.zt_review_edit_text);
		mReplyBtn = (TextView) findViewById(R.id.zt_review_commit);
		mQATitle.setText("详情");
		mBack.setOnClickListener(btnClick);
		mReplyBtn.setOnClickListener(btnClick);
		// Swiping the layout away sets no enter animation and a slide-right exit, then closes the
		// activity.
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.zt_qa);
		// 设置监听
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						QADetialActivity.this.overridePendingTransition(0,
								R.anim.zt_base_slide_right_out);
						QADetialActivity.this.finish();
					}
				});
		getInterData(mId, action);
	}

	/**
	 * Needs a network connection and non-empty text; if either is missing a toast is shown and
	 * nothing is sent.
	 */
	public void commitData() {
		if (CheckNetwork.isCheckNetwork(mContext)) {
			final String replyContent = mReplyContent.getText().toString();
			// title and extModuleId are read from preferences on the main thread, empty when
			// absent, and captured as finals for the worker.
			final String title = PreferenceUtils.getPrefString(mContext,
					"newsTitle", "");
			if (replyContent.equals("")) {
				ToastUtil.showToast(mContext, getResources()
						.getText(R.string.zt_reply_content).toString());
			} else {
				final String extModuleId = PreferenceUtils.getPrefString(
						mContext, "extModuleId", "");
				new Thread(new Runnable() {
					public void run() {
						String result = Constant.reply(title,
								QADetialActivity.this.mContext, mId,
								extModuleId, replyContent);
						// Only the exact result su posts REPLY_SUCCESS; any other result posts
						// nothing, so the user sees no message.
						if (result.equals("su")) {
							Message message = new Message();
							message.what = REPLY_SUCCESS;
							mHandler.sendMessage(message);
						}
					}
				}).start();
			}
		} else {
			ToastUtil.showToast(mContext, getResources()
					.getText(R.string.zt_not_newwork).toString());
		}
	}

	/**
	 * Builds the id query, then picks the message from mMsg alone: for the three Remi actions it
	 * checks only whether mMsg is null, and for any other action whether it is empty.
	 */
	public void getInterData(final String mId, final String action) {
		new Thread(new Runnable() {
			public void run() {
				StringBuilder mStringBuilder = new StringBuilder();
				mStringBuilder.append(ZTApplication.getHttpPath(action));
				mStringBuilder.append("&").append("id=").append(mId).toString();
				if ("getRemiTaskData".equals(action)
						|| "getRemiNoticeData".equals(action)
						|| "getRemiPublicNoticeData".equals(action)) {
					if (mMsg == null) {
						Message message = new Message();
						message.what = NO_VLAUE;
						mHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = REFRESH_DATA_FINISH;
						mHandler.sendMessage(message);
					}
				} else {
					// While mMsg is still empty this posts NO_VLAUE, which has no case in
					// mHandler, so the screen is left as it is.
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

	public View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zt_detial_head_layout_back:
				QADetialActivity.this.finish();
				QADetialActivity.this.overridePendingTransition(
						R.anim.zt_back_left_in, R.anim.zt_back_right_out);

				break;
			case R.id.zt_review_commit:
				commitData();
				break;
			}
		}

	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				mAdapter = new RemiDetialAdapter(mContext, mMsg);
				mListview.setAdapter(mAdapter);
				// Each row overwrites the reply bar's visibility, so the last row decides:
				// statuses 1 then 3 hide the bar, 3 then 1 show it, and no rows leave it
				// unchanged. Each status must parse as an integer.
				for (AppRemiDetial date : mMsg) {
					String status = date.getStatus();
					if (Integer.valueOf(status) == 3) {
						mReply.setVisibility(View.GONE);
					} else {
						mReply.setVisibility(View.VISIBLE);
					}
				}

				break;
			case REPLY_SUCCESS:
				getInterData(mId, action);
				mReplyContent.setText("");
				ToastUtil.showToast(mContext,getResources().getText(R.string.zt_reply_status).toString());
				break;
			case REPLY_FAIL:
				ToastUtil.showToast(mContext, "发帖失败！");
				break;
			}

		}
	};

	public void onBackPressed() {
		super.onBackPressed();
		QADetialActivity.this.overridePendingTransition(0,
				R.anim.zt_base_slide_right_out);
	}

}
