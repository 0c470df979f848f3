/*
 * Shows one consultation question with its replies and lets the user post a reply. initView reads
 * the id and action from the intent, then calls getInterData. getInterData fetches the item on a
 * worker thread, stores the parsed result in the shared map field and sends REFRESH_DATA_FINISH.
 * The handler then fills the title, author line, HTML content and reply list from map. commitData
 * sends the typed reply on another thread; on success the handler clears the input and calls
 * getInterData again so the new reply appears.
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

import com.zt.e2g.dev.adapter.ProblemAdapter;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ProblemConsultDetial extends Activity{
	private TextView mTitle,mTime,mContent,mSizeText;
	private ImageView mHandBack,iv_send;
	private TextView mHandTitle;
	private Context mContext = this;
	private String mId,action;
	private MyListView listview;
	private LinearLayout linearlayout,ll_hf;
	private EditText et_content;
	/**
	 * Message codes dispatched in mHandler; replies use the first two and detail loading uses the
	 * third.
	 */
	private static final int REPLY_SUCCESS = 1002;
	private static final int REPLY_ERR = 1003;
	private static final int REFRESH_DATA_FINISH = 1004;
	private List<Map<String,Object>> mMsg = new ArrayList<Map<String,Object>>();
	private ProblemAdapter mAdapter;
	/**
	 * Written by the fetch thread before it sends REFRESH_DATA_FINISH, then read by the handler on
	 * the main thread.
	 */
	private Map map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_all_infor_layout);
		ScreenManager.pushAddActivity(this);
		initView();
	}
	
	public void initView(){
		Intent mIntent = getIntent();
		action = mIntent.getStringExtra("action");
		mId = mIntent.getStringExtra("mId");
		mHandBack = (ImageView)findViewById(R.id.zt_detial_head_layout_back);
		mHandTitle = (TextView)findViewById(R.id.zt_detial_head_layout_text);
		mTitle = (TextView)findViewById(R.id.zt_content_title);
		mTime = (TextView)findViewById(R.id.zt_content_time);
		mContent = (TextView)findViewById(R.id.zt_all_detial_content);
		ll_hf = (LinearLayout)findViewById(R.id.zt_all_infor_layout);
		et_content = (EditText)findViewById(R.id.zt_all_infor_content);
		iv_send = (ImageView)findViewById(R.id.zt_all_infor_send);
		linearlayout = (LinearLayout)findViewById(R.id.zt_all_detial_linearlayout);
		listview=(MyListView)findViewById(R.id.zt_all_detial_mylistview);
		mSizeText = (TextView)findViewById(R.id.zt_reply_size);
		// The header text comes from the DETIAL_TITLE preference, not from the intent.
		mHandTitle.setText(PreferenceUtils.getPrefString(mContext, "DETIAL_TITLE", ""));
		listview.setDividerHeight(0);
		
		getInterData(mId,action);
		mHandBack.setOnClickListener(new clickBtn());
		iv_send.setOnClickListener(new clickBtn());
	}
	
	public class clickBtn implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zt_all_infor_send:
				// Made non-focusable while the reply is in flight; the handler restores focus on
				// both success and error.
				iv_send.setFocusable(false);
				commitData();
				break;
			case R.id.zt_detial_head_layout_back:
				finish();
				overridePendingTransition(R.anim.zt_back_left_in,  
		                R.anim.zt_back_right_out);  
				break;
			default:
				break;
			}
		}
	}
	//答复
	public void commitData(){
		// With no network the reply is not attempted; only a toast is shown.
		if(CheckNetwork.isCheckNetwork(mContext)){
			final String replyContent = et_content.getText().toString();
			final String title = PreferenceUtils.getPrefString(mContext, "newsTitle", "");
			// Only an exactly empty string is rejected, so input made only of spaces is still
			// sent.
			if (replyContent.equals("")) {
				ToastUtil.showToast(mContext,getResources().getText(R.string.zt_reply_content).toString());
			} else {
				String extModuleId = PreferenceUtils.getPrefString(mContext, "extModuleId", "");
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Only the exact result "su" counts as success; any other string is
						// reported as REPLY_ERR.
						String success = Constant.reply(title,mContext,mId,HttpUrl.EXTMODULECODE_INTE_QUESTION, replyContent);
						if (success.equals("su")) {
							Message message = new Message();
							message.what = REPLY_SUCCESS;
							mHandler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = REPLY_ERR;
							mHandler.sendMessage(message);
						}
					}
				}).start();
			}
		}else{
			ToastUtil.showToast(mContext,getResources().getText(R.string.zt_not_newwork).toString());
		}
	}
	//Handler
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				ll_hf.setVisibility(View.VISIBLE);
				// The reply list arrives as JSON text; a value of three characters or fewer, such
				// as "[]", leaves the reply section hidden.
				String msgs = map.get("reply").toString();
				mTitle.setText(map.get("title").toString());
				// Shown as "userName(userUnitName)" followed by two spaces and the creation time.
				mTime.setText(map.get("userName").toString() + "(" +map.get("userUnitName").toString()+")" +  "  "+map.get("createTime").toString());
				mContent.setText(Html.fromHtml(map.get("content").toString()));
				if(msgs.length() > 3){
					linearlayout.setVisibility(View.VISIBLE);
					mMsg = GjsonUtil.json2List(msgs);
					mAdapter = new ProblemAdapter(mContext, mMsg);
					listview.setAdapter(mAdapter);
				}
				break;
			case REPLY_SUCCESS:
				iv_send.setFocusable(true);
				et_content.setText("");
				// Reloads the whole item after a successful reply so the list includes the new
				// entry.
				getInterData(mId,action);
				ToastUtil.showToast(mContext,getResources().getText(R.string.zt_reply_status).toString());
				break;
			case REPLY_ERR:
				iv_send.setFocusable(true);
				ToastUtil.showToast(mContext,"跟帖失败，请稍后重试");
				break;
			default:
				break;
			}
		}
	};
	
	public void getInterData(String mId,String action) {
		final String a_id = mId;
		final String axtion = action;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// For id 42 this is the path from getHttpPath(action) followed by "&id=42".
				String httpPath = ZTApplication.getHttpPath(axtion)
						+ "&" + "id=" + a_id;
				String mMsg = HttpUtils.sendPostMessage("http://mobile.service.example:8070/mobile/" + HttpUrl.FIRST_PATH, httpPath,
						"utf-8");
				try {
					map = GjsonUtil.toMap(mMsg);
					// An empty map sends no message, so the views stay unfilled.
					if (map.size() != 0) {
						Message _Msg = mHandler.obtainMessage(
								REFRESH_DATA_FINISH, map);
						mHandler.sendMessage(_Msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
}
