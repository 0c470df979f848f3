/*
 * Shows the user's own small apps in a grid and opens the chosen one in a web screen. getInterData
 * shows a loading view and makes the getMyAppItemList call on a background thread through
 * JsonService, then sends SUCCESS_TAG to mHandler. The handler hides the loading view and builds
 * the list from the "my_app" preference string, not from the message's obj. MyAppAdapter gets the
 * same handler, and the adapter sends CLICK_INDEX_ITEM messages to it with a position in arg1 and
 * an item under "myapp"; onItemClicked turns that item into an Intent plus preference values.
 */
package com.zt.e2g.dev.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zt.e2g.dev.activity.Web1Activity;
import com.zt.e2g.dev.activity.WebViewActivity;
import com.zt.e2g.dev.adapter.MyAppAdapter;
import com.zt.e2g.dev.bean.JsInfo;
import com.zt.e2g.dev.bean.MyApp;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.sx.R;

import java.util.List;

public class MyProgram extends Activity{

	private GridView mGridView;
	private RelativeLayout rl_load;
	private static final int SUCCESS_TAG = 1001;
	private ImageView back;
	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there and may change views.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The "myapp" entry is read for every message before the switch; a SUCCESS_TAG message
			// made by obtainMessage has an empty bundle, so data is null there and only the click
			// case uses it.
			MyApp data = (MyApp)msg.getData().getSerializable("myapp");
			switch (msg.what) {
			case SUCCESS_TAG:
				rl_load.setVisibility(View.GONE);
				// The grid is filled from the stored my_app string; the string returned by the
				// background call only rides in msg.obj.
				String mData = PreferenceUtils.getPrefString(MyProgram.this, "my_app", "");
				if(mData == null) {
					ToastUtil.showToast(MyProgram.this, "未查询到数据");
					return;
				}
				List<MyApp> mList = JsonService.getMyAppItemList(mData);
				setAdapter(mList);
				break;
			case MyAppAdapter.CLICK_INDEX_ITEM:
				onItemClicked(msg.arg1,data); // 某个小应用的具体操作
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zt_application_layout);// 设置显示布局
		// 初始化控件
		init();
		// 获得应用数据并解析
		getInterData();
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * 初始化控件
	 */
	private void init() {
		mGridView = (GridView)findViewById( R.id.zt_app_gridview);
		rl_load = (RelativeLayout) findViewById(R.id.more_RelativeLayout);
		back = (ImageView) findViewById(R.id.myprogram_back);
	}
	/**
	 * 点击事件
	 */
	private OnItemClickListener onItemClick = new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};
	/**
	 * 填充GridView
	 */
	public void setAdapter(List<MyApp> myApp) {
		// A new adapter is built on each SUCCESS_TAG and gets mHandler so that item taps come back
		// as handler messages.
		mGridView.setAdapter(new MyAppAdapter(MyProgram.this, mHandler, myApp));
		this.mGridView.setOnItemClickListener(onItemClick);
	}
	/**
	 *  返回查询到的自已的小应用的信息
	 */
	public void getInterData() {
		// The loading view stays visible until the SUCCESS_TAG message hides it.
		rl_load.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				// The network call blocks, so it runs on this worker thread and must not touch
				// views; the handler message returns control to the main thread.
				String params = ZTApplication.getHttpPath("getMyAppItemList");
				String mMsg = JsonService.getMyApp("http://mobile.taxportal.example:8070/mobile/" + HttpUrl.APP_PATH , params, MyProgram.this);
				Message _Msg = mHandler.obtainMessage(SUCCESS_TAG, mMsg);
				mHandler.sendMessage(_Msg);
			}
		}).start();
	}
	private void onItemClicked(int position,MyApp data) {
		// 获取当前小应用的名称
		String mName = data.getName();
		// 获取当前小应用的URL
		String mUrl = "";
		if(data.getUrl() != null && data.getUrl().contains("http")) {
			mUrl = data.getUrl();
		}else {
			mUrl = "http://bj.taxportal.example" + data.getUrl() ;
		}
		// 用户名
		String mUserName = data.getUserLoginName();
		// 密码
		String mUserPwd = data.getUserLoginPwd();
		Intent intent= new Intent();
		// A non-empty login name opens Web1Activity with a JsInfo of type 3 holding the url and
		// credentials, and also stores title, url and credentials in preferences. An empty one
		// opens WebViewActivity with only title and url stored. All preference values are written
		// before startActivity.
		if(!mUserName.equals("")){
			intent.setClass(this, Web1Activity.class);
			JsInfo jsInfo=new JsInfo();
			jsInfo.setSiteUrl(mUrl);
			jsInfo.setLoginName(mUserName);
			jsInfo.setLoginPwd(mUserPwd);
			jsInfo.setType(3);
			intent.putExtra("jsInfo", jsInfo);
			PreferenceUtils.setPrefString(this,"mTitle",mName);
			PreferenceUtils.setPrefString(this,"Tag","1");
			PreferenceUtils.setPrefString(this,"mUrl",mUrl);
			PreferenceUtils.setPrefString(this,"mUserName",mUserName);
			PreferenceUtils.setPrefString(this,"mUserPwd",mUserPwd);
			startActivity(intent);
			// Slides the new screen in from the right while this one stays in place.
			overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);    
		}else{
			PreferenceUtils.setPrefString(this,"mTitle",mName);
			PreferenceUtils.setPrefString(this,"mUrl",mUrl);
			intent.setClass(this, WebViewActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain); 
		}
		
	}
}
