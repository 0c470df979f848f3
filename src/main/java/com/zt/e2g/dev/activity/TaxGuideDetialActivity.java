/*
 * Shows the details of one tax guide, chosen by the "mId" intent extra, with the "title" extra as
 * its heading. initView binds the views and starts a worker thread that requests that id from the
 * service. When the result list is non-empty, mHandler calls setTaxDetial on the main thread to
 * fill the text fields and the optional picture. The picture's URL is saved in preferences under
 * "tax_detial_image" before it is shown, and tapping the picture opens ImageShower.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

public class TaxGuideDetialActivity extends Activity{
	
	private Context mContext = this;
	private TextView mQATitle,mOrgName,mType,mTarget,mTimeDescribe,misMoney,
					mDealConditions,mNeedMaterial,mWorkflow,mWorkAccord,mComment,
					mDealUrl,mQdetial,mbusLines,msubwayLine,mtelNum,
					mworkTime,mWorkWin,mwindowAddr,mwindowList;
	private ImageView mBack,mPicUrl;
	private Activity mActivity;
	private ListView mListview;
	private Button mDetialA;
	private View mTaxImage;
	private List<Map<String, String>> mMsg;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = null;
	private Display display;
	private float scaleWidth,scaleHeight;
	private boolean num = false;
	private Bitmap bp = null;
	private int h;
	/**
	 * Posted by the fetch thread only when the detail list is non-empty.
	 */
	private static final int REFRESH_DATA_FINISH = 1004;
	private static final int REFRESH_DATA_SECOND = 1005;
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				
				setTaxDetial();
				break;
			}
		}
		
	};
	
	public TaxGuideDetialActivity(){
		
	}
	
	/**
	 * The system creates activities through the no-argument constructor; this one only stores the
	 * given activity in mActivity.
	 */
	public TaxGuideDetialActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_taxguide_detial_layout);
		ScreenManager.pushAddActivity(this);
		display = getWindowManager().getDefaultDisplay(); 
		initView();
	}
	
	public void initView(){
		Intent mIntent = getIntent();
		String mId = mIntent.getStringExtra("mId");
		// "title" is the guide's name, put by GuideFragment and TaxGuideActivity.
		String title = mIntent.getStringExtra("title");
		mPicUrl =  (ImageView)findViewById(R.id.zt_taxguide_picUrl);
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mQATitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mOrgName = (TextView) findViewById(R.id.zt_taxguide_acceptOrgName);
		mType = (TextView) findViewById(R.id.zt_taxguide_type);
		mTarget = (TextView) findViewById(R.id.zt_taxguide_target);
		mTimeDescribe = (TextView) findViewById(R.id.zt_taxguide_dealTimeDescribe);
		misMoney = (TextView) findViewById(R.id.zt_taxguide_isMoney);
		mDealConditions = (TextView) findViewById(R.id.zt_taxguide_dealConditions);
		mNeedMaterial = (TextView) findViewById(R.id.zt_taxguide_needMaterial);
		mWorkflow = (TextView) findViewById(R.id.zt_taxguide_workflow);
		mWorkAccord = (TextView) findViewById(R.id.zt_taxguide_workAccording);
		mComment = (TextView) findViewById(R.id.zt_taxguide_comment);
		mDealUrl = (TextView) findViewById(R.id.zt_taxguide_onlineDealUrl);
		mwindowList = (TextView) findViewById(R.id.zt_taxguide_windowName);
		mTaxImage = findViewById(R.id.zt_tax_image);
		//更换标题
		mQATitle.setText(title);
		
		mBack.setOnClickListener(btnClick);
		mPicUrl.setOnClickListener(btnClick);
		getInterData(mId);
	}
	
	public void getInterData(String mId){
	final String mIds = mId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String params = ZTApplication.getHttpPath("getServTaxguideData");
				// The guide id is appended to the query as text.
				params=params+"&"+"id="+mIds;
				mMsg = JsonService.getTaxGuideDetial("http://mobile.taxservice.example:8070/mobile/" + HttpUrl.SERVICE_PATH, params);
				// For an empty result no message is sent, and the views keep their layout
				// defaults.
				if(mMsg.size() != 0){
					Message message = new Message();
					message.what = REFRESH_DATA_FINISH;
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}
	
	public void setTaxDetial(){
		// Every map writes to the same views, so with two maps the second one's values are what
		// stay visible.
		for(Map<String, String> map : mMsg){
			
			mOrgName.setText(map.get("acceptOrgName"));
			mType.setText(map.get("type"));
			mTarget.setText(map.get("target"));
			mTimeDescribe.setText(map.get("dealTimeDescribe"));
			misMoney.setText(map.get("isMoney"));
			// These fields pass through Html.fromHtml so their markup shows as styled text; the
			// fields above are set as plain strings.
			mDealConditions.setText(Html.fromHtml(map.get("dealConditions")));
			mNeedMaterial.setText(Html.fromHtml(map.get("needMaterial")));
			mWorkflow.setText(Html.fromHtml(map.get("workflow")));
			mWorkAccord.setText(Html.fromHtml(map.get("workAccording")));
			mComment.setText(Html.fromHtml(map.get("comment")));
			mDealUrl.setText(Html.fromHtml(map.get("onlineDealUrl")));
			mwindowList.setText(Html.fromHtml(map.get("workWin")));
			String picUrl = map.get("picUrl");
			Log.d("debug", "picUrl:"+picUrl);
			// The picture block is shown only for a non-null, non-empty URL; otherwise the whole
			// container is hidden.
			if(picUrl != null&&!picUrl.equals("")){
				// Stored before loading, so ImageShower can find the URL under this key.
				PreferenceUtils.setPrefString(mContext, "tax_detial_image", picUrl);
				mTaxImage.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(picUrl, mPicUrl, options);
			}else{
				mTaxImage.setVisibility(View.GONE);
			}
			}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Swaps in the slide-out exit animation after the default back handling finishes the
		// activity.
		overridePendingTransition(0, R.anim.zt_base_slide_right_out);
	}
	
	public View.OnClickListener btnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			
			case R.id.zt_detial_head_layout_back:
				TaxGuideDetialActivity.this.finish();
				overridePendingTransition(R.anim.zt_back_left_in, R.anim.zt_back_right_out);
				break;
			case R.id.zt_taxguide_picUrl:
				// No extras are passed; the picture's URL is reachable only through the preference
				// saved in setTaxDetial.
				startActivity(new Intent(TaxGuideDetialActivity.this, ImageShower.class));
				break;
			}
			
		}

		
	};
}
