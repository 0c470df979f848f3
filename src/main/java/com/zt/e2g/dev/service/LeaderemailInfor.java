/*
 * Shows one leader-mailbox letter fetched from the server and lets the user send a reply or an
 * evaluation for it. onCreate takes the letter id and action from the Intent and the org id and
 * user type from preferences, then getDate loads the letter on a worker thread into the shared map
 * field and posts to mHandler. On the main thread the handler fills the views and picks the
 * visible blocks from the letter's status and the user type. The send button runs commitData on a
 * worker thread, and a "su" answer makes the handler reload the letter through getDate.
 */
package com.zt.e2g.dev.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.GjsonUtil;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.HttpUtils;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.view.RoundImageView;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderemailInfor extends Activity implements OnClickListener{
	private TextView tv_title,tv_time,tv_content,tv_hf_title,tv_hf_content,tv_pj_title,tv_pj_content,title;
	private LinearLayout ll_huifu,ll_hf,ll_pj;
	private EditText et_hfcontent;
	private ImageView back,iv_send;
	private RoundImageView rv_hf,rv_pj;
	private Intent intent;
	private Context mContext = this;
	private String action = "";
	private String mId = "";
	private String orgCode = "";
	private String userType = "";
	private String status = "";
	private String replyContent = "";
	/**
	 * Assigned on the worker thread in getDate and read by the handler on the main thread, which
	 * uses this field rather than msg.obj.
	 */
	private Map<String,Object> map=new HashMap<String, Object>();
	private List<Map<String,String>> reply_list=new ArrayList<Map<String,String>>();
	/**
	 * Distinct codes the worker threads post to mHandler.
	 */
	public static final int REFRESH_DATA_FINISH = 10001;
	public static final int REPLY_SUCCESS = 10002;
	public static final int NO_VLAUE = 10003;
	
	/**
	 * Built on the main thread during field setup, so its callbacks run where views may be
	 * changed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {			
			// Status picks the layout: "2" shows the input only to user type "2"; "3" shows the
			// reply and gives the input to other user types; "4" shows reply and evaluation and
			// hides the input; any other status changes no visibility.
			case REFRESH_DATA_FINISH:
				tv_title.setText(map.get("title").toString());
				tv_time.setText(map.get("userName").toString() + "  "+ map.get("time").toString());
				tv_content.setText(map.get("content").toString());
				status = map.get("status").toString();
				if("2".equals(status)){					
					if("2".equals(userType)){
						ll_huifu.setVisibility(View.VISIBLE);
					}else{	
						ll_huifu.setVisibility(View.GONE);
					}
				}else if("3".equals(status)){
					// In status "3" the evaluation block stays hidden because none has been
					// written yet.
					ll_hf.setVisibility(View.VISIBLE);
					ll_pj.setVisibility(View.GONE);
					// the reply picture URL is read but not displayed
					map.get("replyPicUrl").toString();
					
					tv_hf_title.setText(map.get("replyUserName").toString());
					
					tv_hf_content.setText(map.get("replyContent").toString());
					
					if("2".equals(userType)){
						ll_huifu.setVisibility(View.GONE);
					}else{
						ll_huifu.setVisibility(View.VISIBLE);
					}
				}else if("4".equals(status)){
					// The evaluation title is the letter writer's userName, the same value shown
					// in the time line.
					ll_hf.setVisibility(View.VISIBLE);
					ll_pj.setVisibility(View.VISIBLE);
					
					tv_hf_title.setText(map.get("replyUserName").toString());
					
					tv_hf_content.setText(map.get("replyContent").toString());
					
					tv_pj_title.setText(map.get("userName").toString());
					
					tv_pj_content.setText(map.get("evalContent").toString());
					
					ll_huifu.setVisibility(View.GONE);
				}
	            break;
			// Reloads the letter so the new status set by the reply or evaluation decides the
			// layout.
			case REPLY_SUCCESS:
				getDate();
				break;	
			// An empty or null parse result leaves the layout's default views.
			case NO_VLAUE:
				break;			
	            default:
	            break;
			}     

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.leaderemailinfor);
		init();
		ScreenManager.pushAddActivity(LeaderemailInfor.this);
		intent = getIntent();
		// An absent extra is null and becomes the text "null" when concatenated into the request
		// in getDate.
		action = intent.getStringExtra("action");
		mId = intent.getStringExtra("mId");
		title.setText("局长信箱");	
		// userType "2" picks the reply action in commitData and controls the input in the handler.
		orgCode = PreferenceUtils.getPrefString(mContext, "orgId", "");
		userType = PreferenceUtils.getPrefString(mContext, "userType", "");
		getDate();
	}
	
	private void init(){
		back=(ImageView) findViewById(R.id.zt_detial_head_layout_back);
		title=(TextView) findViewById(R.id.zt_detial_head_layout_text);
		tv_title=(TextView) findViewById(R.id.leaderemailinfor_title);
		tv_time=(TextView) findViewById(R.id.leaderemailinfor_time);
		tv_content=(TextView) findViewById(R.id.leaderemailinfor_content);
		ll_huifu=(LinearLayout) findViewById(R.id.leaderemailinfor_hf_layout);
		et_hfcontent=(EditText) findViewById(R.id.leaderemailinfor_hf_content);
		iv_send=(ImageView) findViewById(R.id.leaderemailinfor_hf_send);
		ll_hf=(LinearLayout) findViewById(R.id.leaderemailinfor_huifu);
		rv_hf=(RoundImageView) findViewById(R.id.leaderemailinfor_hf_pic);
		tv_hf_title=(TextView) findViewById(R.id.leaderemailinfor_hf_title);
		tv_hf_content=(TextView) findViewById(R.id.leaderemailinfor_hf_tv_content);
		ll_pj=(LinearLayout) findViewById(R.id.leaderemailinfor_pingjia);
		rv_pj=(RoundImageView) findViewById(R.id.leaderemailinfor_pj_pic);
		tv_pj_title=(TextView) findViewById(R.id.leaderemailinfor_pj_title);
		tv_pj_content=(TextView) findViewById(R.id.leaderemailinfor_pj_content);
		back.setOnClickListener(this);
		iv_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leaderemailinfor_hf_send:
			// Only an exactly empty string stops the send; whitespace alone passes.
			replyContent = et_hfcontent.getText().toString();
			if(replyContent.equals("")){
				ToastUtil.showToast(mContext, getResources().getText(R.string.zt_reply_content).toString());
				break;
			}
			commitData();
			break;
		case R.id.zt_detial_head_layout_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the action path plus "&id=" and the letter id, then parses the JSON answer into map.
	 */
	private void getDate(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// For an action path P and id 12 the form body is "P&id=12".
				String params = ZTApplication.getHttpPath(action) + "&"
		                 + "id=" + mId;
				String data = HttpUtils.sendPostMessage("http://mobile.example:8070/mobile/" + HttpUrl.FIRST_PATH,
							params, "utf-8");
				map = GjsonUtil.json2Map(data);
				// Checks null as well as empty so the handler never reads keys from a missing
				// result.
				if (map == null || map.size()<=0) {
					Message message = new Message();
					message.what = NO_VLAUE;
					mHandler.sendMessage(message);
				}else {
					Message _Msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, map);
					mHandler.sendMessage(_Msg);
				}
			}
		}).start();
	}
	/**
	 * Chooses the reply action for user type "2" and the evaluation action otherwise. The content
	 * is appended URL-encoded after "content=".
	 */
	public void commitData(){
		// Without network only a toast appears and no request is made.
		if (CheckNetwork.isCheckNetwork(mContext)) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String params ="";
					String str = "";
					if("2".equals(userType)){
						params = ZTApplication.getHttpPath("replyReleaseInteLeaderMail") + "&"
	 	  		                 + "id=" + mId + "&"
	 	  		                 + "orgCode=" + orgCode + "&"
	 	  		                 + "content=" + Constant.encode(replyContent);
						
						str = JsonService.getReply("http://mobile.example:8070/mobile/" + HttpUrl.FIRST_PATH,
			  							params);
					}else{
						params = ZTApplication.getHttpPath("evalReleaseInteLeaderMail") + "&"
	 	  		                 + "id=" + mId + "&"
	 	  		                 + "orgCode=" + orgCode + "&"
	 	  		                 + "content=" + Constant.encode(replyContent);

						str = JsonService.getReply("http://mobile.example:8070/mobile/" + HttpUrl.FIRST_PATH,
			  							params);
					}	
					
					// Only the exact answer "su" posts REPLY_SUCCESS; for any other answer no
					// message is posted.
					if(str.equals("su")){
						Message message = new Message();
						message.what = REPLY_SUCCESS;
						mHandler.sendMessage(message);
					}
				}
			}).start();
		}else{
			ToastUtil.showToast(mContext, getResources().getText(R.string.zt_not_newwork).toString());
		}
	}
}
