/*
 * Shows the details of one tax-map office whose id comes from the orgId preference. A worker
 * thread calls the map service, then mHandler fills the header fields and the guide list from the
 * map_data preference. The same handler is passed to MapDetialAdapter and also handles
 * CLICK_INDEX_ITEM messages whose data bundle holds a MapDetial under "map", opening that row's
 * tax guide.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.e2g.dev.adapter.MapDetialAdapter;
import com.zt.e2g.dev.bean.MapDetial;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.sx.R;

import java.util.List;

public class MapDetialActivity extends Activity {
	private Activity mActivity = this;
	private Context mContext = this;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private ImageView mBack,mLogo;
	private TextView mTitle,mName,mAddress,mPhone;
	private ListView mList;
	private MapDetialAdapter mAdapter;
	private final static int SECCESS_TAG = 1001;
	private String mOrgName,mOrgLogoUrl, mOrgPhone, mOrgAddr;
	/**
	 * Never assigned in this class, so displayImage always receives null here.
	 */
	DisplayImageOptions options = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, which is why it comes ahead
		// of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_map_detial_layout);
		initView();
		ScreenManager.pushAddActivity(this);
	}

	public void initView() {
		String orgId = PreferenceUtils.getPrefString(mContext, "orgId", "");
		mLogo = (ImageView) findViewById(R.id.zt_map_detial_orgLogoUrl);
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mTitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mName = (TextView) findViewById(R.id.zt_map_detial_orgName);
		mPhone = (TextView) findViewById(R.id.zt_map_detial_orgPhone);
		mAddress = (TextView) findViewById(R.id.zt_map_detial_orgAddr);
		mList = (ListView) findViewById(R.id.zt_detial_content);
		mBack.setOnClickListener(btnClick);
		mTitle.setText("办税地图详情");
		getInterData(orgId);
	}

	public View.OnClickListener btnClick =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zt_detial_head_layout_back:
				finish();
				overridePendingTransition(R.anim.zt_back_left_in, R.anim.zt_back_right_out);
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		 // After the default Back finish, swaps in a slide-right exit animation.
		 overridePendingTransition(0,R.anim.zt_base_slide_right_out);
	}

	public void getInterData(final String orgId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// SECCESS_TAG is posted only after getMap returns, and the handler then reads the
				// office data from the map_data preference.
				String httpPath = ZTApplication.getHttpPath("getServTaxMapOrgData")+"&"+"orgId="+orgId;
				JsonService.getMap("http://mobile.taxservice.example:8070/mobile/"+HttpUrl.SERVICE_PATH, httpPath,mContext);
				Message message = new Message();
				message.what = SECCESS_TAG;
				mHandler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 数据加载完成后刷新界面
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Read before the switch for every message; a SECCESS_TAG message carries no bundle
			// data, so serializable is null there and is used only in the click case.
			MapDetial serializable = (MapDetial) msg.getData().getSerializable("map");
			switch (msg.what) {
			case SECCESS_TAG:
				setTextViewDate();
				break;
			case MapDetialAdapter.CLICK_INDEX_ITEM:
				if (serializable.getTaxguideId().equals("")) break; // the blank row of an office with no guides
				Intent mIntent = new Intent(mContext, TaxGuideDetialActivity.class);
				mIntent.putExtra("mId", serializable.getTaxguideId());
				mIntent.putExtra("title", serializable.getTaxguideName());
				startActivity(mIntent);
				overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
				break;
			}
		}
	};
	
	/**
	 * Parses map_data into MapDetial rows. The loop overwrites the header fields on each pass, so
	 * the header shows the last row's organisation, while the adapter gets every row. An empty
	 * list leaves the screen as it was.
	 */
	public void setTextViewDate(){
		String datas = PreferenceUtils.getPrefString(mContext, "map_data","");
		List<MapDetial> mapDate = JsonService.getMapItemList(datas);
		if(mapDate.size()!= 0){
			for (MapDetial mapDetial : mapDate) {
				mOrgAddr=mapDetial.getOrgAddr();
				mOrgName = mapDetial.getOrgName();
				mOrgLogoUrl= mapDetial.getOrgLogoUrl();
				mOrgPhone = mapDetial.getOrgPhone();
			}
			mName.setText(mOrgName);
			mPhone.setText(mOrgPhone);
			mAddress.setText(mOrgAddr);
			// A null or empty logo URL shows the bundled default logo instead of loading an image.
			if(mOrgLogoUrl!=null&&!mOrgLogoUrl.equals("")){
				mImageLoader.displayImage(mOrgLogoUrl, mLogo, options);
			}else{
				mLogo.setImageResource(R.drawable.zt_ji_gou_deful_logo);
			}
			// Handing mHandler to the adapter is what lets row clicks reach the CLICK_INDEX_ITEM
			// case above.
			mAdapter = new MapDetialAdapter(mActivity, mHandler, mapDate);
			mList.setAdapter(mAdapter);
		}
		
	}

}
