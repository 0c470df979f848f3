/*
 * Shows one record, looked up by the "mId" and "action" extras, with its header, HTML body and
 * list of replies, and lets the user post a reply. getInterData fetches the record on a worker
 * thread, stores the parsed result in the shared map field and sends REFRESH_DATA_FINISH to
 * mHandler, which fills the views on the main thread. commitData posts a reply on another worker
 * thread. On success it sends REPLY_SUCCESS, and mHandler then clears the input and calls
 * getInterData again, so the new reply shows after the reload.
 */
package com.zt.e2g.dev.service;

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
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.GjsonUtil;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.HttpUtils;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.view.MyListView;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OpinionInfor extends Activity {
	private Context mContext = OpinionInfor.this;
	/** 数据加载完成 **/
	public static final int REFRESH_DATA_FINISH = 10001;

	/** 回复成功 **/
	public static final int REPLY_SUCCESS = 10002;

	private MyListView listview;

	private String mId, action;

	private ImageView mHandBack;

	private TextView mHandTitle;

	/**
	 * Holds the parsed reply entries from the latest load. It is replaced on each load whose reply
	 * text is long enough, and it is read only while building reply_list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	private List<Map<String, Object>> mMsg;

	private TextView mTitle, mTime, mContent;

	/**
	 * Raw record from the last fetch. The worker thread in getInterData writes it before sending
	 * REFRESH_DATA_FINISH, and mHandler reads it only after that message arrives.
	 */
	private Map map;

	private NewsAdapter mAdapter;

	private LinearLayout linearlayout;

	private EditText et_content;
	private LinearLayout ll_hf;

	private ImageView iv_send;

	private String status;

	/**
	 * Filled from the loaded record's title and passed to Constant.reply, so a reply sent before
	 * the first load finishes carries an empty title.
	 */
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_all_infor_layout);
		initView();
		ScreenManager.pushAddActivity(this);
	}

	public void initView() {
		Intent mIntent = getIntent();
		action = mIntent.getStringExtra("action");
		mId = mIntent.getStringExtra("mId");
		linearlayout = (LinearLayout) findViewById(R.id.zt_all_detial_linearlayout);
		listview = (MyListView) findViewById(R.id.zt_all_detial_mylistview);
		mHandBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mHandTitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mTitle = (TextView) findViewById(R.id.zt_content_title);
		mTime = (TextView) findViewById(R.id.zt_content_time);
		mContent = (TextView) findViewById(R.id.zt_all_detial_content);
		ll_hf = (LinearLayout)findViewById(R.id.zt_all_infor_layout);
		et_content = (EditText) findViewById(R.id.zt_all_infor_content);
		iv_send = (ImageView) findViewById(R.id.zt_all_infor_send);
		mHandTitle.setText(PreferenceUtils.getPrefString(mContext,
				"DETIAL_TITLE", ""));
		// Starts the load before the listeners are attached. The views are filled later, when
		// mHandler receives REFRESH_DATA_FINISH.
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
			case R.id.zt_all_infor_send://回复
				commitData();
				break;
			}

		}

	}



	/**
	 * Checks connectivity first, then rejects an empty reply with a toast. Otherwise it reads
	 * extModuleId from preferences and sends the reply off the main thread.
	 */
	public void commitData() {
		if (CheckNetwork.isCheckNetwork(mContext)) {
			final String replyContent = et_content.getText().toString();
			if(replyContent.equals("")){
				ToastUtil.showToast(mContext,getResources().getText(R.string.zt_reply_content).toString());
			}else{
				final String extModuleId = PreferenceUtils.getPrefString(
						mContext, "extModuleId", "");
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result = Constant.reply(title,mContext, mId,extModuleId,replyContent);
						// Only the exact result "su" counts as success. Any other result is
						// dropped with no message to the user.
						if(result.equals("su")){
							Message message = new Message();
							message.what = REPLY_SUCCESS;
							mHandler.sendMessage(message);
						}
						
					}
				}).start();
			}
		} else {
			ToastUtil.showToast(mContext,getResources().getText(R.string.zt_not_newwork).toString());
		}

	}


	/** 通过接口获取数据 **/
	public void getInterData(final String mId, final String action) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Query text is the action's path from ZTApplication plus the record id. For
				// example, path P and id 42 give "P&id=42", which is passed with the endpoint to
				// sendPostMessage.
				String HTTP = ZTApplication.getHttpPath(action) + "&"
						+ "id=" + mId;
				String path = "http://mobile.portal.example:8070/mobile/"
						+ HttpUrl.FIRST_PATH;
				String json = HttpUtils.sendPostMessage(path, HTTP, "utf-8");
				try {
					// If the response fails to parse, no message is sent and the views stay
					// unfilled.
					map = GjsonUtil.toMap(json);
					Message message = new Message();
					message.what = REFRESH_DATA_FINISH;
					mHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch the views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				String replyString = map.get("reply").toString();
				// Status "3" hides the reply input row, and any other status shows it.
				if(((String) map.get("status")).equals("3")){
					ll_hf.setVisibility(View.GONE);
				}else{
					ll_hf.setVisibility(View.VISIBLE);
				}
				title = map.get("title").toString();
				String deployUserName = map.get("deployUserName").toString();
				String deployUserUnitName = map.get("deployUserUnitName").toString();
				String deployTime = map.get("deployTime").toString();
				String content = map.get("content").toString();
				mTitle.setText(title);
				mTime.setText(deployUserName+"("+deployUserUnitName+")"+"   "+deployTime);
				mContent.setText(Html.fromHtml(content));
				// Reply text of three characters or fewer, such as "[]" (length 2), is treated as
				// having no replies, so the reply section is left as it was.
				if (replyString.length() > 3) {
					linearlayout.setVisibility(View.VISIBLE);
					list = GjsonUtil.json2List(replyString);
					List<Map<String, String>> reply_list = new ArrayList<Map<String, String>>();

					// Walks the parsed replies from last to first, so entries A, B, C are shown as
					// C, B, A. The local map shadows the field map only inside this loop.
					for (int i = list.size() - 1; i >= 0; i--) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("replyPicUrl", list.get(i).get("replyPicUrl").toString());
						map.put("replyContent", list.get(i).get("replyContent").toString());
						map.put("replyUserName", list.get(i).get("replyUserName")
								.toString());
						map.put("replyUserUnitName", list.get(i).get("replyUserUnitName")
								.toString());
						map.put("replyTime",list.get(i).get("replyTime").toString());
						reply_list.add(map);
					}
					
					mAdapter = new NewsAdapter(mContext,
							reply_list);
					listview.setAdapter(mAdapter);
				}
				break;
			case REPLY_SUCCESS:
				// 回复成功后重新请求接口，刷新页面数据
				getInterData(mId, action);
				// Clears the input on the main thread right after the reload thread starts, before
				// the fresh data arrives.
				et_content.setText("");
				ToastUtil.showToast(mContext, getResources().getText(R.string.zt_reply_status).toString());
				break;
			default:
				break;
			}
		}

	};

}
