/*
 * Shows a company-information form and keeps it in step with the server. On creation, a worker
 * thread requests the entity data and the registration-type and trade lists, then posts SUCC_VALUE
 * to the main-thread handler, which fills the fields from the entity data cached under the
 * preference key getUserEntData. The two code fields open a popup list built from the cached
 * preference lists, and the field tag records which of them the chosen row is written to. Saving
 * reads every field and sends an update on another thread, whose outcome comes back through the
 * handler as a toast. Picking a logo starts SelectPicActivity, shows the chosen file, uploads it
 * and then reloads the data.
 */
package com.zt.e2g.dev.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.HttpUtils;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.view.SildingFinishLayout;
import com.zt.e2g.sx.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 企业信息界面
 */
public class UserNetActivity extends Activity{
	
	private Context mContext = this;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	protected static final int TO_SELECT_PHOTO = 1;
	private ImageView mBack,cover_user_photo;
	private TextView mTitle,mTypeCode,mSave,mCode;
	private EditText mEmail,mName,mShortName,mAdd,
	                 mUserName,mPhone,mSiteUrl,mDesc,mDescEx,mlogoUrl;
	private List<Map<String, String>> mEntReg;
	/**
	 * Records parsed from the cached entity data by getUserNetPhoto.
	 */
	private List<Map<String,String>> mDtae; 
	/**
	 * Rows shown in the popup for the registration type (simpleData) and the trade (simpleData1);
	 * onItemClick indexes into them by position, so each must be the same list given to the
	 * adapter.
	 */
	private List<Map<String, String>> simpleData,simpleData1;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView listView;
	private List<Map<String, String>> mEntTrade;
	/**
	 * Which popup is open: 1 sends the chosen name to mTypeCode, and any other value sends it to
	 * mCode.
	 */
	private int tag = 0;
	/**
	 * mId is the id of the last record parsed by getUserNetPhoto and is appended to the update and
	 * logo requests; it stays null until that method has run.
	 */
	private String mLogoUrl,mId;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Values for Message.what that worker threads send to handler.
	 */
	private static final int NO_VALUE =10000;
	private static final int SUCC_VALUE = 10001;
	private static final int ENTREGTYPELIST = 10002;
	private static final int ENTTRADELIST = 10003;
	private static final int MOFIDY_SUCCESS_TAG = 10004;
	private static final int MOFIDY_NO_SUCCESS_TAG = 10005;
	/**
	 * File path returned by SelectPicActivity under the extra "photo_path"; it is both decoded for
	 * display and uploaded.
	 */
	private String picPath;
	// 参数设置  
    DisplayImageOptions options = null;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_userent_info);
		ScreenManager.pushAddActivity(this);
		initView();
		// Runs after initView because the handler callback it triggers writes into the views found
		// there.
		getInterData();
	}
	/**
     * 修改服务器中的数据
     */
    public void modifyInfo(){
        String mName1 = mName.getText().toString();
        String email = mEmail.getText().toString();
        String mShortName1 = mShortName.getText().toString();
        String typeCode = mTypeCode.getText().toString();
        String code = mCode.getText().toString();
        String mAdd1 = mAdd.getText().toString();
        String mUserName1 = mUserName.getText().toString();
        String mPhone1 = mPhone.getText().toString();
        String mSiteUrl1 = mSiteUrl.getText().toString();
        String mDesc1 = mDesc.getText().toString();
        String mDescEx1 = mDescEx.getText().toString();
        // Arguments follow getMdifyDate's parameter order, not the order read above; email goes
        // eighth, after the phone.
        getMdifyDate(mName1, mShortName1, typeCode, code, mAdd1, mUserName1, mPhone1, email, mSiteUrl1, mDesc1, mDescEx1);
    }
	
	public void initView(){
		getIntent();
		mBack =(ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mTitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mSave  = (TextView) findViewById(R.id.zt_add_new_evevt);
		
		mEmail = (EditText) findViewById(R.id.zt_user_net_email);
		mName = (EditText) findViewById(R.id.zt_user_net_name);
		mShortName = (EditText) findViewById(R.id.zt_user_net_shortname);
		mTypeCode = (TextView) findViewById(R.id.zt_user_net_regTypeCode);
		mCode = (TextView) findViewById(R.id.zt_user_net_tradeCode);
		mAdd = (EditText) findViewById(R.id.zt_user_net_addr);
		mUserName = (EditText) findViewById(R.id.zt_user_net_contactUserName);
		mPhone = (EditText) findViewById(R.id.zt_user_net_contactPhone);
		mSiteUrl = (EditText) findViewById(R.id.zt_user_net_siteUrl);
		mDesc = (EditText) findViewById(R.id.zt_user_net_desc);
		mDescEx = (EditText) findViewById(R.id.zt_user_net_descEx);
		mlogoUrl = (EditText) findViewById(R.id.zt_user_net_logoUrl);
		cover_user_photo = (ImageView) findViewById(R.id.zt_user_net_cover_user_photo);
		// Default logo stays until getUserNetPhoto finds a logo URL.
		cover_user_photo.setImageResource(R.drawable.zt_user_net_defule_logo);
		// The header's save text is made visible here; its click calls modifyInfo.
		mSave.setVisibility(View.VISIBLE);
		// All five clickable views share btnClick, which tells them apart by view id.
		mBack.setOnClickListener(btnClick);
		mSave.setOnClickListener(btnClick);
		cover_user_photo.setOnClickListener(btnClick);
		mTypeCode.setOnClickListener(btnClick);
		mCode.setOnClickListener(btnClick);
		mTitle.setText("企业信息");
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) this.findViewById(R.id.zt_persion_info);
        // A swipe finishes the activity without the slide animation used by the back button.
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                UserNetActivity.this.finish();
            }
        });
	}
	
	 /**
     * 按钮的点击事件
     */
    public View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.zt_detial_head_layout_back:
                finish();
                // Called right after finish so the slide-back animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.zt_back_left_in,R.anim.zt_back_right_out);
                break;
            case R.id.zt_add_new_evevt:
            	modifyInfo();
                break;
            case R.id.zt_user_net_cover_user_photo:
            	Intent intent = new Intent();
            	intent.setClass(mContext, SelectPicActivity.class);
            	startActivityForResult(intent, TO_SELECT_PHOTO);
            	break;
            case R.id.zt_user_net_regTypeCode:
            	tag = 1;
            	// Parses the list cached under getEntRegTypeList; the empty default is passed when
            	// nothing has been stored yet.
            	simpleData = JsonService.getTypeList(PreferenceUtils.getPrefString(mContext, "getEntRegTypeList", ""));
            	// y is the field's bottom times 4, e.g. a bottom of 100 px gives 400; x is a
            	// quarter of the display width, e.g. 1080 gives 270, and the popup is half as
            	// wide, so it sits centred horizontally.
            	int mY = mTypeCode.getBottom()*8 / 2;
                int mX = getWindowManager().getDefaultDisplay().getWidth()/4;
            	showPopupWindow(mX, mY, simpleData);
            	break;
            case R.id.zt_user_net_tradeCode:
            	tag = 2;
            	// Uses the trade list that getInterData stores when the server reply is not
            	// "err|".
            	simpleData1 = JsonService.getTypeList(PreferenceUtils.getPrefString(mContext, "getEntTradeList", ""));
            	int mYs = mCode.getBottom()*8 / 2;
            	int mXs = getWindowManager().getDefaultDisplay().getWidth()/4;
            	showPopupWindow(mXs, mYs, simpleData1);
            	break;
            }
        }
    };
    
    /**
     * 选择图片后显示并上传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a successful result from the photo picker is handled; any other result goes
    	// straight to the superclass.
    	if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
    		picPath = data.getStringExtra("photo_path");
    		Bitmap bm = BitmapFactory.decodeFile(picPath);
    		cover_user_photo.setImageBitmap(bm);
    		toUploadFile();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }	

	
	/**
	 * Built as a field while the activity is created on the main thread, so handleMessage runs
	 * there and may touch views while the requests run on worker threads.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCC_VALUE:
				// Fills the form once the background load has finished.
				getUserNetPhoto();
				break;
			case MOFIDY_SUCCESS_TAG: //修改成功
				ToastUtil.showToast(mContext, "修改成功！");
				// A successful save closes the screen with the same slide-back animation as the
				// back button.
				finish();
				overridePendingTransition(R.anim.zt_back_left_in,R.anim.zt_back_right_out);
				break;
			case MOFIDY_NO_SUCCESS_TAG: //修改失败
				ToastUtil.showToast(mContext, "修改失败！");
				break;
			case ENTREGTYPELIST:
				simpleData = mEntTrade;
				break;
			}
		};
	};
    
	/**
	 * All three requests run one after another on a single worker thread, so the message is sent
	 * only after the last one returns.
	 */
	public void getInterData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
			 String paramValue = ZTApplication.getHttpPath("getUserEntData");
			 JsonService.getUserEntData("http://mobile.company.example:8070/mobile/" + HttpUrl.LOGIN_PATH,
				paramValue, mContext);
			 String url = "http://mobile.company.example:8070/mobile/" + HttpUrl.LOGIN_PATH;
			 JsonService.getEntRegTypeList(url, ZTApplication.getHttpPath("getEntRegTypeList"), mContext);
			 // The reply "err|" means the request failed; the previously cached trade list is then
			 // kept.
			 String trade = HttpUtils.sendPostMessage(url, ZTApplication.getHttpPath("getEntTradeList"), "utf-8");
			 if (!trade.equals("err|")) {
				 PreferenceUtils.setPrefString(mContext, "getEntTradeList", trade);
			 }
			 // SUCC_VALUE is posted whatever the requests returned, so the form is filled from
			 // whatever data is cached.
			 Message message = new Message();
			 message.what = SUCC_VALUE;
			 handler.sendMessage(message);
			}
		}).start();
			    
	}
	
	/**
	 * 修改服务器中的用户信息
	 */
	public void getMdifyDate(final String name,final String shortName, final String regTypeCode,final String tradeCode,
			final String addr, final String contactUserName, final String contactPhone,
			final String email, final String siteUrl, final String desc, final String descEx){
		new Thread(new Runnable() {
			@Override
			public void run() {
				 try {
					// Each field value is URL-encoded through encodeParam, and mId is appended as
					// it is; the displayed names from the two code fields are sent as regTypeName
					// and tradeName.
					String paramValue = ZTApplication.getHttpPath("updateUserEntData")
							       + "&" + "name=" + encodeParam(name) + "&" + "shortName=" + encodeParam(shortName) +"&"
							       + "regTypeName=" + encodeParam(regTypeCode) + "&" + "tradeName=" + encodeParam(tradeCode) + "&"
							       + "addr=" + encodeParam(addr) + "&" + "contactUserName=" + encodeParam(contactUserName) + "&"
							       + "contactPhone=" + encodeParam(contactPhone) + "&" + "email=" + encodeParam(email) + "&"
							       + "siteUrl=" + encodeParam(siteUrl) + "&"
							       + "desc=" + encodeParam(desc) + "&" + "descEx=" + encodeParam(descEx) + "&" + "id=" + mId;	
					 // This local tag hides the field tag of the same name within run().
					 String tag = JsonService.getModifyUserNet("http://mobile.company.example:8070/mobile/" + HttpUrl.LOGIN_PATH,
									paramValue, mContext);
					 // Only the exact reply "su" counts as success.
					 if (tag.equals("su")) { // 判断tag的值来做个提示
						 Message message = new Message();
						 message.what = MOFIDY_SUCCESS_TAG;
						 handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = MOFIDY_NO_SUCCESS_TAG;
						handler.sendMessage(message);
					}
				    } catch (Exception e) {
						e.printStackTrace();
					}
				}
		}).start();
	}
	
	/**
	 * Null becomes an empty string; otherwise UTF-8 form encoding is applied, e.g. "a b&c" becomes
	 * "a+b%26c", so an ampersand cannot split the parameter list.
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
	
	/**
	 * 下拉框显示
	 * @param x
	 * @param y
	 */
	public void showPopupWindow(int x,int y,List<Map<String, String>> date){
    	// A new layout and window are built on every open; the previous references are replaced.
    	layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.zt_user_net_dialog, null);
        popupWindow = new PopupWindow(layout,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//PopupWindow(View contentView, int width, int height)
        // The background drawable lets the outside-touch setting below dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth()/2);
        popupWindow.setOutsideTouchable(true);
        // Focusable so the list receives touches and the back key closes the window.
        popupWindow.setFocusable(true);
        // Offsets are measured from the top-left of the window that holds zt_regType_layout.
        popupWindow.showAtLocation((View) findViewById(R.id.zt_regType_layout), Gravity.TOP | Gravity.LEFT, x , y);
        listView = (ListView) layout.findViewById(R.id.lv_dialog);
        // Each row shows the "name" value of its map in tv_text.
        SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, date,
				R.layout.zt_popu_text, new String[] { "name" }, new int[] { R.id.tv_text });
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(onItemClick);
	}
	/**
     * popupWindow中item的点击事件
     */
    public AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		  if (tag==1) {
    			  mTypeCode.setText(simpleData.get(position).get("name"));
    		  }else {
    			  mCode.setText(simpleData1.get(position).get("name"));
    		  }
			  // The reference is cleared after dismissal; the next click builds a fresh window.
			  popupWindow.dismiss();
			  popupWindow = null;
    	}
    };
    
    /**
     * 获取企业信息的固定方法
     */
    @SuppressLint("NewApi") public void getUserNetPhoto(){
    	String date = PreferenceUtils.getPrefString(mContext, "getUserEntData", "");
    	// An empty string means no entity data is cached, so the fields keep their current text.
    	if (!date.equals("")) {
			mDtae = JsonService.getUserEntDataDetial(date);
			// Each record overwrites all fields, so the last record decides what is shown and
			// which id is kept.
			for (Map<String, String> map : mDtae) {
				mId = map.get("id");
				// Html.fromHtml turns markup and entities in the stored values into display text.
				mName.setText(Html.fromHtml(map.get("name")));
				mShortName.setText(Html.fromHtml(map.get("shortName")));
				mTypeCode.setText(Html.fromHtml(map.get("regTypeName")));
				mCode.setText(Html.fromHtml(map.get("tradeName")));
				mAdd.setText(Html.fromHtml(map.get("addr")));
				mUserName.setText(Html.fromHtml(map.get("contactUserName")));
				mPhone.setText(Html.fromHtml(map.get("contactPhone")));
				mEmail.setText(Html.fromHtml(map.get("email")));
				mSiteUrl.setText(Html.fromHtml(map.get("siteUrl")));
				mDesc.setText(Html.fromHtml(map.get("desc")));
				mDescEx.setText(Html.fromHtml(map.get("descEx")));
				mLogoUrl = map.get("logoUrl");
			}
			// A null or empty logo URL shows the default image; otherwise ImageLoader fetches and
			// displays it.
			if (mLogoUrl == null || mLogoUrl.equals("")) {
				cover_user_photo.setImageResource(R.drawable.zt_user_net_defule_logo);
			} else{
				mImageLoader.displayImage(mLogoUrl, cover_user_photo, options);
			}
		}
    }
    
    
    private void toUploadFile() {
    	String paramValue = ZTApplication.getHttpPath("updateUserEntLogo");
    	paramValue = paramValue +"&"
				+ "img=" + "" + "&" + "id=" + mId;
		// The query parameters are appended directly to the request URL.
		String url = "http://mobile.company.example:8070/mobile/" + HttpUrl.LOGIN_PATH + paramValue;
    	new Thread(new Runnable() {
			@Override
			public void run() {
				// After the upload, getInterData starts another thread to reload the data, which
				// refreshes the logo.
				HttpUtils.uploadFiles(picPath, url, picPath);
				// 上传后重新获取企业信息
				getInterData();
			}
		}).start();

    }
    
  
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the exit animation with a slide to the right and gives the entering screen no
		// animation.
		overridePendingTransition(0, R.anim.zt_base_slide_right_out);
	}
}
