/*
 * Shows the reply thread for one item and lets the user post a reply. initView reads the item id,
 * service action, service path and a tag from preferences; tag 1 picks the complaints parser and
 * any other value the interactive parser, and both parse the same cached "zi_xun_date" string into
 * maps for NewsAdapter. Posting a reply and refetching the list run on worker threads that report
 * back through mHandler, which toasts the outcome and re-parses the cache on the UI thread.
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
import android.widget.ListView;
import android.widget.TextView;

import com.zt.e2g.dev.adapter.NewsAdapter;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

/** 互动交流 */
public class Interactive extends Activity {
	
	private ImageView mBack;
	private Context mContext = this;
	private View mReplySend, mReplySize, mReply;
	private TextView mReplyBtn, mQATitle, mContentSize;
	private NewsAdapter mAdapter;
	private ListView mListview;
	private EditText mReplyContent;
	/*--两个接口相关的数据-----*/
	private String mId, action, type ;
	/**
	 * Keeps the value read in initView, so the parser choice holds for the life of the screen even
	 * after the stored tag is reset.
	 */
	private int tag ;
	
	/** 消息处理 */
	private static final int REFRESH_DATA_FINISH = 1004; // 获取咨询数据完毕
	private static final int REPLY_SUCCESS = 1006;		//回复成功
	private static final int REPLY_FAIL = 1007;			//回复失败
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				// The same choice initView makes, taken from the field after each refetch.
				if(1 == tag){
					getComplaints();
				}else{
					getPreDate();
				}
				break;
			case REPLY_SUCCESS:
				// A successful reply refetches with the same id, action and path, then clears the
				// input and toasts.
				getInterData(mId, action, type);
				mReplyContent.setText("");
				ToastUtil.showToast(mContext, getResources().getText(R.string.zt_reply_status).toString());
				break;
			case REPLY_FAIL:
				ToastUtil.showToast(mContext, "发帖失败！");
				break;
			}
		}		
	};
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_q_a_list_detial);
		initView();
		ScreenManager.pushAddActivity(this);
	}
	
	public void initView(){
		mId = PreferenceUtils.getPrefString(mContext, "reply_id", "");
		action = PreferenceUtils.getPrefString(mContext, "reply_action", "");
		// Unlike the other keys, the path has a non-empty default; getInterData appends it to the
		// base service URL.
		type = PreferenceUtils.getPrefString(mContext, "reply_type", "appInteService?");
		tag = PreferenceUtils.getPrefInt(mContext, "reply_tag", 0);
		mBack = (ImageView) this.findViewById(R.id.zt_detial_head_layout_back);
		mQATitle = (TextView) this.findViewById(R.id.zt_detial_head_layout_text);
		mContentSize = (TextView) this.findViewById(R.id.zt_detial_message);
		mListview = (ListView) this.findViewById(R.id.zt_an_detial_Listview);
		mReply = this.findViewById(R.id.zt_reply_linear_layout);
		mReplySize = this.findViewById(R.id.zt_reply_title_size_view);
		mReplySend = this.findViewById(R.id.zt_reply_send_view);
		mReplyContent = (EditText) this.findViewById(R.id.zt_review_edit_text);
		mReplySize.setVisibility(View.GONE);
		mReplySend.setVisibility(View.VISIBLE);
		mQATitle.setText(getResources().getText(R.string.zt_reply_title).toString());
		
		mBack.setOnClickListener(btnClick);
		mReplySend.setOnClickListener(btnClick); /** 发送评论 */
		
		if(1 == tag){
			getComplaints();
			// Reset after one use, so the next opening falls back to getPreDate unless the tag is
			// set to 1 again.
			PreferenceUtils.setPrefInt(mContext, "reply_tag", 0);
		}else{
			getPreDate();
		}
		
	}
	/**投诉举报我要评论*/
	public void getComplaints(){
		String data = PreferenceUtils.getPrefString(mContext, "zi_xun_date", "");
		List<Map<String, String>> mMsg = JsonService.getReplyComplaints(data);
		
		// With no parsed entries the list keeps whatever adapter it already had.
		if(mMsg.size() != 0){
			mAdapter = new NewsAdapter(mContext, mMsg);
			mListview.setAdapter(mAdapter);
		}
	}
	
	/** 整合数据 */
	public void getPreDate(){
		String data = PreferenceUtils.getPrefString(mContext, "zi_xun_date", "");
		List<Map<String, String>> mMsg = JsonService.getInteractiveDate(data);
		
		if(mMsg.size() != 0){
			mAdapter = new NewsAdapter(mContext, mMsg);
			mListview.setAdapter(mAdapter);
		}
	}

	/**回复**/
	public void commitData(final String mId){
		
		if (CheckNetwork.isCheckNetwork(mContext)) {
			final String replyContent = mReplyContent.getText().toString();
			final String title = PreferenceUtils.getPrefString(mContext, "newsTitle", "");
			// An empty box shows a prompt and sends nothing; whitespace alone still counts as
			// content.
			if(replyContent.equals("")){
				ToastUtil.showToast(mContext, getResources().getText(R.string.zt_reply_content).toString());
			}else{
				final String extModuleId = PreferenceUtils.getPrefString(mContext, "extModuleId", "");
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						
						
						// The network call runs on this worker thread. The exact response
						// "su" posts REPLY_SUCCESS; any other response posts REPLY_FAIL.
						String res = Constant.reply(title, mContext, mId, extModuleId, replyContent);
						if(res.equals("su")){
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
			ToastUtil.showToast(mContext, getResources().getText(R.string.zt_not_newwork).toString());
		}
	
	}
	
	
	/** 获取列表数据 */
	public void getInterData(final String mId, final String action, final String mType){
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				String mServiceUrl = ZTApplication.getHttpPath(action);
		 		StringBuilder tmpSB = new StringBuilder(mServiceUrl);
		 		// Example: for id 42 the path is the action URL followed by &id=42.
		 		tmpSB.append("&").append("id=").append(mId);
		 		String path = tmpSB.toString();
				JsonService.getInfoDate("http://mobile.service.example:8070/mobile/"+mType, path, mContext);
				
				// Posted once getInfoDate returns, whatever its result, so the handler re-parses
				// the cache every time.
				Message message = new Message();
				message.what = REFRESH_DATA_FINISH;
				mHandler.sendMessage(message);
			}
		}).start();
 		
	}
	
	/** 按钮点击事件 */
	public View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zt_detial_head_layout_back:
				Interactive.this.finish();
				Interactive.this.overridePendingTransition(R.anim.zt_back_left_in, R.anim.zt_back_right_out);
				break;
			case R.id.zt_reply_send_view:
				// Uses the id read from preferences in initView.
				commitData(mId);
				break;
			}
		}
	};
	
}
