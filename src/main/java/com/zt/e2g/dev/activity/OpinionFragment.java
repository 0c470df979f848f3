/*
 * Shows a paged list of items fetched from the server for the action named in the launching
 * intent, and opens a detail screen for the tapped item. getInterData runs the request on a worker
 * thread, which fills mMsg_more and posts SUCC_TAG to mHandler. The handler then appends that page
 * to mMsg, and either binds a new adapter for page 1 or adds the items to the existing one.
 * Pull-to-refresh and the broadcast receiver reset page to 1 and clear mMsg before fetching, while
 * load-more increments page. The intent's tag picks the detail screen, and together with userType
 * 1 it decides which send button is shown.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.e2g.dev.adapter.NotifyChildDetialAdapter;
import com.zt.e2g.dev.bean.AllTitle;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.service.ComplainInfor;
import com.zt.e2g.dev.service.LeaderemailInfor;
import com.zt.e2g.dev.service.OpinionInfor;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.view.CustomListView;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;

public class OpinionFragment extends Activity {

	private Activity mActivity = this;
	private CustomListView mListview;
	/**
	 * Items gathered across all loaded pages; cleared on refresh and appended to after each
	 * successful fetch.
	 */
	private List<AllTitle> mMsg = new ArrayList<AllTitle>();
	/**
	 * Items from the latest fetch only; cleared at the start of getInterData and replaced by the
	 * worker thread's result.
	 */
	private List<AllTitle> mMsg_more = new ArrayList<AllTitle>();
	private NotifyChildDetialAdapter mAdapter;
	private ImageView mBack;
	private TextView mTitle, mSendMessage;
	private String action;
	/**
	 * Value of the intent's tag extra: 3 selects the complaint screens, 4 the leader-mail screens,
	 * and any other value the opinion detail screen.
	 */
	private int mTag;
	private RelativeLayout rl_load;

	/**
	 * One-based page number sent as page=N; refresh resets it to 1 and load-more adds 1 before
	 * fetching.
	 */
	private int page = 1;

	private static final int LOAD_DATA_FINISH = 1004;
	private static final int REFRESH_DATA_FINISH = 1005;
	private static final int SUCC_TAG = 1006;

	/**
	 * Bound to the thread that creates the activity, so list and adapter updates posted from the
	 * fetch thread run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle mBundle = msg.getData();
			// The item travels in the message bundle under lidata and only the item-click case
			// uses it; for SUCC_TAG the bundle is empty, so data is null.
			final AllTitle data = (AllTitle) mBundle.getSerializable("lidata");
			switch (msg.what) {
			case NotifyChildDetialAdapter.CLICK_INDEX_ITEM:
				onItemClicked(msg.arg1, data);
				break;

			case LOAD_DATA_FINISH:
				if (null != mAdapter) {
					mAdapter.mAllTitles = ((ArrayList<AllTitle>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				mListview.onLoadMoreComplete();
				break;
			case REFRESH_DATA_FINISH:
				if (null != mAdapter) {
					mAdapter.mAllTitles = ((ArrayList<AllTitle>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				mListview.onRefreshComplete();
				break;

			// Both pull indicators are closed and the loading view is hidden whatever the result,
			// so an empty fetch leaves no spinner running.
			case SUCC_TAG:
				mListview.onRefreshComplete();
				mListview.onLoadMoreComplete();
				rl_load.setVisibility(View.GONE);
				if (mMsg_more.size() > 0) {
					mMsg.addAll(mMsg_more);
					// Page 1 means a fresh list, so a new adapter is bound over mMsg; later pages
					// are pushed into the existing adapter. Example: a second page of 10 items
					// calls addNewsItem ten times, then refreshes the view once.
					if (page == 1) {
						mAdapter = new NotifyChildDetialAdapter(mActivity,
								mHandler, mMsg);
						mListview.setAdapter(mAdapter);
					} else {
						for (AllTitle t : mMsg_more) mAdapter.addNewsItem(t);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// An empty first page reports that no data was found, and an empty later page
					// reports that there is no more; the list is left as it was.
					if (page == 1) {
						ToastUtil.showToast(OpinionFragment.this, "未查询到数据");
					}else {
						ToastUtil.showToast(OpinionFragment.this, "没有更多数据了");
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_listview_frame2);
		ScreenManager.pushAddActivity(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.opinion.broadcast");
		// Registered before the first load, so a cn.opinion.broadcast sent by another screen
		// reloads page 1.
		this.registerReceiver(new MyBroadcastReciver(), intentFilter);
		initView();
		initData();
	}

	public void initView() {
		Intent mIntent = getIntent();
		String mTitles = mIntent.getStringExtra("mTitle");
		mTag = mIntent.getIntExtra("tag", 0);
		action = mIntent.getStringExtra("action");
		String userType = PreferenceUtils.getPrefString(mActivity, "userType",
				"");
		mListview = (CustomListView) this.findViewById(R.id.left_detial_listview);
		mBack = (ImageView) this
				.findViewById(R.id.zt_detial_head_layout_back);
		mTitle = (TextView) this
				.findViewById(R.id.zt_detial_head_layout_text);
		mSendMessage = (TextView) this
				.findViewById(R.id.zt_detial_message);
		rl_load=(RelativeLayout) findViewById(R.id.more_RelativeLayout);

		mBack.setOnClickListener(btnClick);
		mTitle.setText(mTitles);
		// Only userType 1 sees a send button, and only on the complaint list (tag 3) or the
		// leader-mail list (tag 4), labelled from string resources.
		if (Integer.valueOf(userType) == 1) {
			if (mTag == 3) {
				mSendMessage.setVisibility(View.VISIBLE);
				mSendMessage.setText(getResources()
						.getString(R.string.zt_tou_shu).toString());
			} else if (mTag == 4) {
				mSendMessage.setVisibility(View.VISIBLE);
				mSendMessage.setText(getResources()
						.getString(R.string.zt_xie_xin).toString());
			} else {
				mSendMessage.setVisibility(View.GONE);
			}
		} else {
			mSendMessage.setVisibility(View.GONE);
		}

		mSendMessage.setOnClickListener(btnClick);
	}

	public void initData() {
		this.getInterData(action);
		mListview
				.setOnRefreshListener(new CustomListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Clearing mMsg first keeps SUCC_TAG from appending the new page 1 onto
						// the old list.
						page = 1;
						mMsg.clear();
						getInterData(action);
					}
				});
		mListview
				.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// 上拉加载下一页
						page = page + 1;
						getInterData(action);
					}
				});
	}

	/**
	 * item点击事件
	 */
	private void onItemClicked(int position, AllTitle data) {
		// Each branch puts the item id and a detail action in the intent, and saves the id, reply
		// action and reply type in preferences before starting the screen.
		if (mTag == 3) {
			Intent mIntents = new Intent();
			String mIds = data.getId();
			mIntents.setClass(mActivity, ComplainInfor.class);
			mIntents.putExtra("mId", mIds);
			mIntents.putExtra("action", "getInteComplainData");
			PreferenceUtils.setPrefString(mActivity, "reply_id", mIds);
			PreferenceUtils.setPrefString(mActivity, "reply_action",
					"getInteComplainData");
			PreferenceUtils.setPrefString(mActivity, "reply_type",
					"appInteService?");
			startActivity(mIntents);
			overridePendingTransition(R.anim.zt_base_slide_right_in,
					R.anim.zt_base_slide_remain);
		} else if (mTag == 4) {
			Intent mIntent = new Intent();
			String mId = data.getId();
			mIntent.setClass(mActivity, LeaderemailInfor.class);
			mIntent.putExtra("mId", mId);
			mIntent.putExtra("action", "getInteLeaderMailData");
			PreferenceUtils.setPrefString(mActivity, "reply_id", mId);
			PreferenceUtils.setPrefString(mActivity, "reply_action",
					"getInteComplainData");
			PreferenceUtils.setPrefString(mActivity, "reply_type",
					"appInteService?");
			startActivity(mIntent);
			overridePendingTransition(R.anim.zt_base_slide_right_in,
					R.anim.zt_base_slide_remain);
		} else {
			Intent mIntent = new Intent();
			String mId = data.getId();
			mIntent.setClass(mActivity, OpinionInfor.class);
			mIntent.putExtra("mId", mId);
			mIntent.putExtra("action", "getInteOpinionData");
			PreferenceUtils.setPrefString(mActivity, "reply_id", mId);
			PreferenceUtils.setPrefString(mActivity, "reply_action",
					"getInteComplainData");
			PreferenceUtils.setPrefString(mActivity, "reply_type",
					"appInteService?");
			startActivity(mIntent);
			overridePendingTransition(R.anim.zt_base_slide_right_in,
					R.anim.zt_base_slide_remain);
		}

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

			case R.id.zt_detial_message:
				Intent mIntent = new Intent();
				// Tag 3 stores SENDMESSAGE_TAG 3 and the complaint type-list and release actions
				// in preferences; otherwise the leader-mail release action and tag 4 are stored.
				// QuestionConsulting opens in both cases with the matching title extra.
				if (mTag == 3) {
					PreferenceUtils.setPrefInt(mActivity, "SENDMESSAGE_TAG", 3);
					mIntent.putExtra("sendmessage_title", "我要投诉");
					PreferenceUtils.setPrefString(mActivity, "type_action",
							"getInteComplainTypeList");
					PreferenceUtils.setPrefString(mActivity, "action",
							"getReleaseComplain");
				} else {
					PreferenceUtils.setPrefString(mActivity, "action",
							"getReleaseInteLeaderMail");
					mIntent.putExtra("sendmessage_title", "我要写信");
					PreferenceUtils.setPrefInt(mActivity, "SENDMESSAGE_TAG", 4);
				}
				mIntent.setClass(mActivity, QuestionConsulting.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.zt_base_slide_right_in,
						R.anim.zt_base_slide_remain);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取数据
	 */
	public void getInterData(final String action) {

		// Cleared here so that an earlier page cannot be appended again before the new result
		// arrives.
		mMsg_more.clear();
		rl_load.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = ZTApplication.getHttpPath(action);
				// Example: on page 3 the action's path gets &page=3 appended.
				path += "&" + "page=" + String.valueOf(page);
				mMsg_more = JsonService
						.getSheShuiTX_RW("http://mobile.portal.example:8070/mobile/" + HttpUrl.FIRST_PATH,
								path, "");

				Message message = new Message();
				message.what = SUCC_TAG;
				mHandler.sendMessage(message);
			}
		}).start();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zt_base_slide_right_out);
	}
	/**
	 * 收到广播后刷新列表
	 *
	 */
	private class MyBroadcastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets to page 1 and reloads, in the same way as pull-to-refresh.
			if (intent.getAction().equals("cn.opinion.broadcast")) {
				page = 1;
				mMsg.clear();
				getInterData(action);
			}
			// Unregistering here means only the first broadcast received after onCreate is
			// handled.
			context.unregisterReceiver(this);
		}
	}
}
