/*
 * Lists the follow-up replies for one item and lets the user post another. getPreDate parses the
 * "zi_xun_date" preference with JsonService.getInfoDataDetial and binds a non-empty result to a
 * new NewsAdapter; it runs on start and after every refresh. A reply runs Constant.reply on a
 * background thread: "su" leads to a refetch with the action and id this screen was opened with,
 * while any other result shows a failure toast. Worker threads report only through mHandler, which
 * runs on the UI thread.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.e2g.dev.adapter.NewsAdapter;
import com.zt.e2g.dev.adapter.TaskDetialAdapter;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.view.SildingFinishLayout;
import com.zt.e2g.dev.view.SildingFinishLayout.OnSildingFinishListener;
import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

/**
 * 跟帖详情类
 */
public class FirstFragment extends Activity {

	private ListView mListview;
	private TextView mReplyBtn;// 留言
	private EditText mReplyContent;// 留言编辑框
	private Button mDetialA;// 详情
	private ImageView mBack;
	private TextView mQATitle;
	private List<Map<String, String>> mMsg;
	private Context mContext = this;
	private Activity mActivity;
	private NewsAdapter mAdapter;
	private TaskDetialAdapter mAdapters;
	private TextView mQdetial, mContentSize;// 问题详细和详细内容
	/**
	 * Both come from the launching Intent; DetialFragment, for example, passes "getInfoData" as
	 * the action.
	 */
	private String mId,action;
	private View mReply, mSizeView, mSendView;
	/**
	 * msg.what codes for mHandler; they must stay distinct from each other.
	 */
	private static final int REFRESH_DATA_FINISH = 1004;// 加载数据成功标记
	private static final int REPLY_SUCCESS = 1006;
	private static final int REPLY_FAIL = 1007;
	private static final int REFRESH_DATA_SECOND = 1005;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_q_a_list_detial);
		initView();
		ScreenManager.pushAddActivity(FirstFragment.this);

	}

	/**
	 * Android creates activities through the public no-argument constructor, so an instance built
	 * by the system leaves mActivity null.
	 */
	public FirstFragment(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public FirstFragment() {

	}

	public void initView() {
		Intent mIntent = getIntent();
		mId = mIntent.getStringExtra("mId");
		action = mIntent.getStringExtra("action");
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mQATitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mContentSize = (TextView) findViewById(R.id.zt_detial_message);
		mListview = (ListView) findViewById(R.id.zt_an_detial_Listview);
		mSendView = findViewById(R.id.zt_reply_send_view);
		mReply = findViewById(R.id.zt_reply_linear_layout);
		mSizeView = findViewById(R.id.zt_reply_title_size_view);
		mReplyContent = (EditText) findViewById(R.id.zt_review_edit_text);
		mReplyBtn = (TextView) findViewById(R.id.zt_review_commit);
		mQATitle.setText("跟帖详情");
		// There is no text watcher here, so the send view stays visible even while the box is
		// empty.
		mSendView.setVisibility(View.VISIBLE);
		mSizeView.setVisibility(View.GONE);
		mBack.setOnClickListener(btnClick);
		mSendView.setOnClickListener(btnClick);
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.zt_qa);
		mSildingFinishLayout
				.setOnSildingFinishListener(new OnSildingFinishListener() {
					@Override
					public void onSildingFinish() {
						// The exit animation is set just before finishing, so the swipe slides out
						// to the right.
						FirstFragment.this.overridePendingTransition(0,R.anim.zt_base_slide_right_out);
						FirstFragment.this.finish();
					}
				});
		PreferenceUtils.getPrefString(mContext,"news_detial", "");
		getPreDate();
	}
	
	
	
	public void getPreDate(){
		String data = PreferenceUtils.getPrefString(mContext,"zi_xun_date", "");
		// The local list shadows the mMsg field, which therefore stays unset.
		List<Map<String,String>> mMsg = JsonService.getInfoDataDetial(data);
		// An empty result leaves whatever adapter the list already had.
		if(mMsg.size() != 0){
			mAdapter = new NewsAdapter(mContext, mMsg);
			mListview.setAdapter(mAdapter);
		}
	}
	
	
	
	public void commitData() {
		if (CheckNetwork.isCheckNetwork(mContext)) {
			final String replyContent = mReplyContent.getText().toString();
			final String title = PreferenceUtils.getPrefString(mContext,
					"newsTitle", "");
			// Empty text only shows a toast, and no request is sent.
			if (replyContent.equals("")) {
				ToastUtil.showToast(mContext,
						getResources().getText(R.string.zt_reply_content)
								.toString());
			} else {
				final String extModuleId = PreferenceUtils.getPrefString(
						mContext, "extModuleId", "");
				new Thread(new Runnable() {
					@Override
					public void run() {
						String t = Constant.reply(title, mContext, mId,
								extModuleId, replyContent);
						if (t.equals("su")) {
							Message mMessage = new Message();
							mMessage.what = REPLY_SUCCESS;
							mHandler.sendMessage(mMessage);
						} else {
							// Every result other than "su" ends here, including server errors.
							mHandler.sendEmptyMessage(REPLY_FAIL);
						}
					}
				}).start();
			}
		} else {
			ToastUtil.showToast(mContext,
					getResources().getText(R.string.zt_not_newwork).toString());
		}

	}

	public void getInterData(final String mId,final String action) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For example, action "getInfoData" and id "42" give that action's service path
				// followed by "&id=42".
				String params = ZTApplication.getHttpPath(action) + "&"
						+ "id=" + mId;
				String mUrl = "http://mobile.server.example:8070/mobile/" + HttpUrl.INFO_PATH;
				JsonService.getInfoDate(mUrl, params, mContext);
				Message mMessage = new Message();
				// Posted whatever getInfoDate did, so the list is always re-read from the
				// preference afterwards.
				mMessage.what = REFRESH_DATA_FINISH;
				mHandler.sendMessage(mMessage);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REPLY_FAIL:
				ToastUtil.showToast(mContext, "发帖失败！");
				break;
			case REPLY_SUCCESS:
				// Refetches with the same action and id, then clears the box; the list updates
				// once REFRESH_DATA_FINISH arrives.
				getInterData(mId,action);
				mReplyContent.setText("");
				ToastUtil.showToast(mContext, getResources()
						.getText(R.string.zt_reply_status).toString());
				break;
			case REFRESH_DATA_FINISH:
				// Builds a fresh adapter each time instead of updating the old one.
				getPreDate();
				break;
			}
		};
	};

	public OnClickListener btnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zt_detial_head_layout_back:
				finish();
				overridePendingTransition(R.anim.zt_back_left_in,R.anim.zt_back_right_out);
				break;
			case R.id.zt_reply_send_view:
				commitData();
				break;
			}
		}
	};
	@Override
	public void onBackPressed() {
		// Replaces the default transition with a slide-out to the right.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zt_base_slide_right_out);
	}
}
