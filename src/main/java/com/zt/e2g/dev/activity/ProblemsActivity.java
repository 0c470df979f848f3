/*
 * Shows the detail of one library question: its question text, answer, type and source. initView
 * reads the id and action from the intent and sets up the back button and the swipe-to-finish
 * layout. It then calls getInterData, which fetches on a worker thread into mMsg and sends
 * SUCC_TAG. The handler then writes the HTML question and answer plus a type and source label into
 * the text views. Closing by button, swipe or back key uses different exit animations.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.view.SildingFinishLayout;
import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

//问题详情界面
public class ProblemsActivity extends Activity {
	private ImageView mBack;
	private TextView mQATitle,mQdetial,mAdetial,mTitle;
	private static final int SUCC_TAG = 1001;
	private Context mContext = this;
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SUCC_TAG:
				// Every entry writes to the same views, so the last map in the list is what stays
				// on screen; an empty list changes nothing.
				for (Map<String, String> map : mMsg) {
					String Question = map.get("question");
					String answer = map.get("answer");
					String questionType = map.get("questionType");
					String questionFrom = map.get("questionFrom");
					mQdetial.setText(Html.fromHtml(Question));
					mAdetial.setText(Html.fromHtml(answer));
					// Label format is "问题类型:【type】   问题来源:【source】".
					mTitle.setText("问题类型:【"+questionType+"】" + "   问题来源:【"+questionFrom+"】");
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Assigned on the fetch thread and read by the handler only after SUCC_TAG arrives.
	 */
	private List<Map<String, String>> mMsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_problems_lib);
		ScreenManager.pushAddActivity(this);
		initView();
		
	}
	
	public void initView(){
		Intent mIntent = getIntent();
		String mId = mIntent.getStringExtra("mId");
		String action = mIntent.getStringExtra("action");
		mBack = (ImageView)findViewById(R.id.zt_detial_head_layout_back);
		mQATitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mQdetial = (TextView)findViewById(R.id.zt_problems_lib_q_text);
		mAdetial = (TextView)findViewById(R.id.zt_problems_liba_detial_text);
		mTitle = (TextView)findViewById(R.id.zt_problems_lib_title);
		mQATitle.setText(PreferenceUtils.getPrefString(mContext, "DETIAL_TITLE", ""));
		mBack.setOnClickListener(new btnClick());
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) this
				.findViewById(R.id.zt_problems);
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						// Here the exit animation is set before finish, while the back button sets
						// it after.
						overridePendingTransition(0, R.anim.zt_base_slide_right_out);
						finish();
					}
				});
		getInterData(mId,action);
	}
	class btnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.zt_back_left_in,  
		                R.anim.zt_back_right_out);  
		}
	}
	public void getInterData(String mId,String action) {
		final String a_id = mId;
		final String axtion = action;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpPath = ZTApplication.getHttpPath(axtion)
						+ "&" + "id=" + a_id;

				mMsg = JsonService.getQuestionDetial(
				"http://mobile.service.example:8070/mobile/" + HttpUrl.FIRST_PATH, httpPath);
				
				// A null result sends no message, leaving the views empty.
				if (mMsg != null) {
					Message message = new Message();
					message.what = SUCC_TAG;
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * The system creates activities through the no-argument constructor below; this one only
	 * stores the given activity in mActivity.
	 */
	public ProblemsActivity(Activity activity) {
		this.mActivity = activity;
	}

	public ProblemsActivity() {
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The back key closes with the same slide-right exit used by the swipe gesture.
		overridePendingTransition(0, R.anim.zt_base_slide_right_out);
	}

	private Activity mActivity;
}
