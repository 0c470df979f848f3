/*
 * Lists phone numbers fetched from the service and opens the dialer for a tapped one. initView
 * shows a loading panel and starts a worker thread that stores the result in mMsg and then posts
 * REFRESH_DATA_FINISH. mHandler then hides the panel and builds a TelephoneAdapter that receives
 * the same handler. Messages with code TelephoneAdapter.CLICK_INDEX_ITEM are treated as taps, with
 * the Telephone taken from the "telephone" bundle entry and the position from arg1. The screen
 * title comes from the "DETIAL_TITLE" preference.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.e2g.dev.adapter.TelephoneAdapter;
import com.zt.e2g.dev.bean.Telephone;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.view.CustomListView;
import com.zt.e2g.sx.R;

import java.util.List;

public class TelephoneActivity extends Activity{
	
	private Activity mContext = this;
	private ImageView mBack;
	private TextView mTitle;
	
	private List<Telephone> mMsg;
	private CustomListView mList;
	
	private TelephoneAdapter mAdapter;
	/**
	 * Public so the code can be seen outside this class; the fetch thread posts it once the
	 * service call returns.
	 */
	public static final int REFRESH_DATA_FINISH = 10001;
	
	private RelativeLayout rl_load;
	
	
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data=msg.getData();
			// Read for every message, though only the click case uses it.
			Telephone telephone= (Telephone) data.getSerializable("telephone");
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				rl_load.setVisibility(View.GONE);
				// A new adapter is built on each refresh message; it gets mHandler so it can post
				// messages back to this activity.
				mAdapter = new TelephoneAdapter(mContext, mHandler, mMsg);
				mList.setAdapter(mAdapter);
				break;
			case TelephoneAdapter.CLICK_INDEX_ITEM:
				onItemClicked(msg.arg1, telephone);
				break;
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_listview_frame2);
		ScreenManager.pushAddActivity(this);
		initView();
	}
	
	public void initView(){
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mTitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mList = (CustomListView) findViewById(R.id.left_detial_listview);
		rl_load = (RelativeLayout) findViewById(R.id.more_RelativeLayout);
		mBack.setOnClickListener(btnClick);
		// Falls back to an empty title when the preference is missing.
		mTitle.setText(PreferenceUtils.getPrefString(mContext, "DETIAL_TITLE", "").toString());
		rl_load.setVisibility(View.VISIBLE);
		getInterData();
	}
	
	 public View.OnClickListener btnClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch(v.getId()){
				
				case R.id.zt_detial_head_layout_back:
					TelephoneActivity.this.finish();
					overridePendingTransition(R.anim.zt_back_left_in, R.anim.zt_back_right_out);
					break;
				}
				
			}

			
		};
	
	private void onItemClicked(int position, Telephone data) {
		// A null number starts no dialer.
		String number =data.getPhone();
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		if(number != null){
			 Intent phoneIntent = new Intent(Intent.ACTION_DIAL, 
					 Uri.parse("tel:" + number));
					startActivity(phoneIntent);
		}
	}
	
	public void getInterData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String params = ZTApplication.getHttpPath("getIntePhoneItemList");
				// The message is sent whatever the result, so the loading panel is hidden once the
				// call returns, even with no rows.
				mMsg = JsonService.getTelephone("http://mobile.taxservice.example:8070/mobile/" + HttpUrl.FIRST_PATH, params);
				Message message = new Message();
				message.what = REFRESH_DATA_FINISH;
				mHandler.sendMessage(message);
			}
		}).start();
	}

}
