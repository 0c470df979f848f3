/*
 * Displays one business's details, fetched by the id passed in the "mId" extra. initView binds the
 * views and starts getInterData. Its worker thread stores the parsed list in mMsg and, when the
 * list is non-empty, signals mHandler. The handler then reads mMsg on the main thread and fills
 * the text views and the logo. An empty result sends no message, so the fields keep their layout
 * defaults.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

public class BusinessDetialActivity extends Activity {
	private Context mContext = this;
	private ImageView mBack;
	private ImageView mLogo;
	private TextView mTitle;
	private TextView mMingC;
	private TextView mJC;
	private TextView mLX;
	private TextView mHY;
	private TextView mAdd;
	private TextView mLXR;
	private TextView mTell;
	private TextView mEmail;
	private TextView mWZ;
	private TextView mMS;
	private TextView mBZ;
	private String mId;
	/**
	 * Written by the worker thread before it sends SUCCESS_TAG, and read by mHandler only after
	 * that message arrives.
	 */
	private List<Map<String, String>> mMsg;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Stays null in this class and is passed to displayImage as it is.
	 */
	DisplayImageOptions options = null;
	private static final int SUCCESS_TAG = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_business_detial_layout);
		initView();
		ScreenManager.pushAddActivity(this);
	}

	public void initView() {
		// Read before the fetch below starts; a missing extra makes the id in the query the text
		// "null" through string concatenation.
		mId = getIntent().getStringExtra("mId");
		mLogo = (ImageView) findViewById(R.id.zt_business_detial_logo);
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mTitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mMingC = (TextView) findViewById(R.id.zt_business_ming_chen);
		mJC = (TextView) findViewById(R.id.zt_business_jian_chen);
		mLX = (TextView) findViewById(R.id.zt_business_lei_xing);
		mHY = (TextView) findViewById(R.id.zt_business_hang_ye);
		mAdd = (TextView) findViewById(R.id.zt_business_di_zhi);
		mLXR = (TextView) findViewById(R.id.zt_business_lian_xi_ren);
		mTell = (TextView) findViewById(R.id.zt_business_dian_hua);
		mEmail = (TextView) findViewById(R.id.zt_business_email);
		mWZ = (TextView) findViewById(R.id.zt_business_wang_zhan);
		mMS = (TextView) findViewById(R.id.zt_business_miao_shu);
		mBZ = (TextView) findViewById(R.id.zt_business_bei_zhu);
		mTitle.setText(getResources().getString(R.string.tab_shang_qiao));
		mBack.setOnClickListener(btnClick);
		getInterData(mId);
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
			}
		}
	};

	public void getInterData(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The id is appended as it stands, without going through Constant.encode.
				String params = ZTApplication.getHttpPath("getEntData") + "&" + "id="
						+ id;
				String url = "http://mobile.example:8070/mobile/"
						+ HttpUrl.LOGIN_PATH;
				mMsg = JsonService.getBusinessDetial(url, params);
				if (mMsg.size() != 0) {
					Message message = new Message();
					message.what = SUCCESS_TAG;
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS_TAG:
				// Each map writes to the same views, so with several entries the last one is what
				// stays on screen.
				for (Map<String, String> date : mMsg) {
					String mMingChen = date.get("name");
					String mJianCheng = date.get("shortName");
					String mLeiXing = date.get("regTypeName");
					String mHangYe = date.get("tradeName");
					String mDiZhi = date.get("addr");
					String mLianXiRen = date.get("contactUserName");
					String mDianHua = date.get("contactPhone");
					String email = date.get("email");
					String mWangZhi = date.get("siteUrl");
					String mMiaoSu = date.get("desc");
					String mBeizhu = date.get("descEx");
					String logo = date.get("logoUrl");
					mMingC.setText(mMingChen);
					mJC.setText(mJianCheng);
					mLX.setText(mLeiXing);
					mHY.setText(mHangYe);
					mAdd.setText(mDiZhi);
					mLXR.setText(mLianXiRen);
					mTell.setText(mDianHua);
					mEmail.setText(email);
					mWZ.setText(mWangZhi);
					// desc and descEx are treated as HTML, so their markup is rendered rather than
					// shown as literal text.
					mMS.setText(Html.fromHtml(mMiaoSu));
					mBZ.setText(Html.fromHtml(mBeizhu));
					// A null or empty logoUrl falls back to the bundled default logo; otherwise
					// ImageLoader loads the URL into mLogo.
					if (logo == null || logo.equals("")) {
						mLogo.setImageResource(R.drawable.zt_user_net_defule_logo);
					} else {
						mImageLoader.displayImage(logo, mLogo, options);
					}
				}

				break;
			}
		}
	};

	/**
	 * Only defers to the superclass; nothing is refetched when the screen returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zt_base_slide_right_out);
	}
}
