/*
 * Form for sending a question (tag 2), a complaint (tag 3) or a letter (any other tag), with the
 * mode and both actions read from preferences. initView sets labels and listeners for the mode and
 * starts a background fetch of the type list. The type button parses the type JSON cached under
 * "getMessageList" and opens a popup: a flat list for questions and letters, or a grouped
 * expandable list for complaints. Either popup stores the picked code in typeCodes. The send
 * button checks the network and validates the fields in getValue, then snedMessage posts on a
 * worker thread. mHandler reports the result on the main thread, and on success it broadcasts and
 * finishes.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.HttpUtils;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

public class QuestionConsulting extends Activity {
	
	 private Context mContext = QuestionConsulting.this;
	 private ImageView mBack;
	 private TextView mTitle;
	 private TextView mSendMessage;
	 /**
	  * Result codes snedMessage posts to mHandler.
	  */
	 private static final int SUCCESS_TAG = 10000;
	 private static final int ERR_TAG = 10001;
	 private String mAction; //发送获取的action
	 private String mSendAction; //发送信息的action
	 private RadioButton mRadioPublic;
	 private RadioButton mRadioDontPublic;
	 /**
	  * Mode from preference SENDMESSAGE_TAG, defaulting to 0: 2 for question, 3 for complaint,
	  * anything else for letter.
	  */
	 private int tag;
	 private TextView mTitleText;
	 private TextView mTypeText;
	 private TextView mContentText;
	 /**
	  * Type entries with "typeName" and "typeCode" keys, backing the flat popup; cleared after
	  * each pick.
	  */
	 private List<Map<String,String>> mMessageList;
	 private LinearLayout layout;
	 private PopupWindow popupWindow;
	 private ListView listView;
	 private View mTypeLayout;
	 private View mRadioLayout;
	 private EditText mTitleContent;
	 private Button mTypeContent;
	 private EditText mContent;
	 private List<Map<String,String>> groups;
	 /**
	  * Children indexed [group][child], parallel to groups, backing the complaint popup.
	  */
	 private List<List<Map<String,String>>> childs;
	 
	 /**
	  * Code of the chosen type; stays empty until a pick and is sent without encoding.
	  */
	 private  String typeCodes = "";
	 /**
		 * 监听事件
	  */
		 public View.OnClickListener btnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.zt_detial_head_layout_back:
					finish();
					overridePendingTransition(R.anim.zt_back_left_in,
							R.anim.zt_back_right_out);
					break;
				case R.id.zt_add_new_evevt:
					// Sending only goes ahead when the network check passes; otherwise a toast is
					// shown.
					if (CheckNetwork.isCheckNetwork(mContext)) {
						getValue();
					}else {
						ToastUtil.showToast(mContext, getResources().getText(R.string.zt_not_newwork).toString());
					}
					break;
				case R.id.zt_ask_type_edit:
					// The cached JSON is parsed again on every tap, so the list is refilled after
					// the previous pick cleared it.
					String date = PreferenceUtils.getPrefString(mContext, "getMessageList", "");
					mMessageList = JsonService.getMessageItemList(date);
					// Example: a button bottom of 200 gives y = 200*5/2 = 500; a screen width of
					// 1080 gives x = 270.
					int y = mTypeContent.getBottom() *5/2;//上下间距
					int x = getWindowManager().getDefaultDisplay().getWidth()/4;//左右间距
					// With no types, no popup is shown.
					if (mMessageList.size() != 0) {
						showPopupWindow(x,y,mMessageList);
					}
					break;
				default:
					break;
				}
			}
		};
		
		
		 @Override
		protected void onCreate(Bundle savedInstanceState) {
				 // Must come before setContentView.
				 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
					super.onCreate(savedInstanceState);
				 setContentView(R.layout.zt_question_consulting);
				 ScreenManager.pushAddActivity(this);
				 initView();
		}
		public void initView() {
			 tag = PreferenceUtils.getPrefInt(mContext, "SENDMESSAGE_TAG", 0);
			 mAction = PreferenceUtils.getPrefString(mContext, "type_action", "");
			 mSendAction = PreferenceUtils.getPrefString(mContext, "action", "");
			 String title = getIntent().getStringExtra("sendmessage_title");
			 
			 mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
			 mTitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
			 mSendMessage = (TextView) findViewById(R.id.zt_add_new_evevt);
			 
			 mTitleText = (TextView) findViewById(R.id.zt_ask_title_text);
			 mTitleContent = (EditText) findViewById(R.id.zt_ask_title_edit);
			 mTypeText = (TextView) findViewById(R.id.zt_ask_type_text);
			 mTypeContent = (Button) findViewById(R.id.zt_ask_type_edit);
			 mContentText = (TextView) findViewById(R.id.zt_ask_content_text);
			 mContent = (EditText) findViewById(R.id.zt_ask_content_edit);
			 mTypeLayout = findViewById(R.id.zt_ask_type_layout);
			 mRadioLayout = findViewById(R.id.zt_ask_radio_layout);
			 mRadioPublic = (RadioButton) findViewById(R.id.zt_ask_public);
			 mRadioDontPublic = (RadioButton) findViewById(R.id.zt_ask_dont_public);
			
			 mSendMessage.setVisibility(View.VISIBLE);
			 mTitle.setText(title.toString());
			
			 if (tag == 2) {
					mTypeLayout.setVisibility(View.VISIBLE);
					mRadioLayout.setVisibility(View.VISIBLE);
					mTitleText.setText("提问主题");
					mTypeText.setText("提问类型");
					mContentText.setText("提问内容");
					mTypeContent.setOnClickListener(btnClick);
			}else if (tag == 3) {
					mTypeLayout.setVisibility(View.VISIBLE);
					mRadioLayout.setVisibility(View.GONE);
					mTitleText.setText("投诉主题");
					mTypeText.setText("投诉类型");
					mContentText.setText("投诉内容");
					// Complaints use onClickBtn for the grouped popup; the other modes share
					// btnClick's flat popup.
					mTypeContent.setOnClickListener(new onClickBtn());
			}else {
					mRadioLayout.setVisibility(View.VISIBLE);
					mTypeLayout.setVisibility(View.GONE);
					mTitleText.setText("发信主题");
					mContentText.setText("发信内容");
					mTypeContent.setOnClickListener(btnClick);
			}
			mBack.setOnClickListener(btnClick);
			mSendMessage.setOnClickListener(btnClick);
			// Fetches the type list in the background as soon as the form opens.
			getListMessage(mAction);
			
		}
		
		public void getValue() {
		
			String titleContent = mTitleContent.getText().toString();
			String TypeContent = mTypeContent.getText().toString();
			String Content = mContent.getText().toString();
			// openFlag is 1 when "public" is checked and 0 otherwise, including when neither
			// button is checked.
			int isRadiaButton = 0;//发信状态判断，不公开和公开
			// An empty title or content shows a toast and stops before anything is sent.
			if (titleContent.equals("") || titleContent == null) {
				ToastUtil.showToast(mContext, "主题不能为空！");
				return;
			}if (Content.equals("") || Content == null) {
				ToastUtil.showToast(mContext, "内容不能为空！");
				return;
			}if (mRadioPublic.isChecked()) {
				isRadiaButton = 1;
			}else if (mRadioDontPublic.isChecked()) {
				isRadiaButton = 0;
			}
			// The chosen type is sent as its code from typeCodes, not the button's text.
			snedMessage(titleContent,typeCodes,Content,String.valueOf(isRadiaButton).toString());
		}
		
		public void showPopupWindow(int x, int y,List<Map<String,String>> mList) {
			// Each call inflates a new layout and replaces the popupWindow field.
			layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.zt_send_mesage_type_dialog, null);
			listView = (ListView) layout.findViewById(R.id.lv_dialog);
			popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A background plus outside-touchable and focusable lets a tap outside the popup, or
			// the back key, dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth()/2);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// Anchored to the zt_ask view, with x and y measured from the top-left.
			popupWindow.showAtLocation((View) findViewById(R.id.zt_ask), Gravity.LEFT | Gravity.TOP, x, y);
			@SuppressWarnings("deprecation")
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, mList, R.layout.zt_popu_text, new String[]{"typeName"},
					new int[]{R.id.tv_text});
			listView.setAdapter(simpleAdapter);
			listView.setOnItemClickListener(onItemClick);
		}
		
		/**
		 * Builds the complaint popup at full screen width: groups show "name", children show
		 * "typeName", and a child tap goes to inItemClick.
		 */
		public void setThisAdapter(int x, int y) {
			View layout = LayoutInflater.from(this).inflate(R.layout.zt_complain_dialog, null);
			ExpandableListView mListView = (ExpandableListView) layout.findViewById(R.id.zt_expand_list);
			popupWindow = new PopupWindow(layout,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth()/1);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation((View) findViewById(R.id.zt_ask), Gravity.LEFT | Gravity.TOP, x, y);
			String data = PreferenceUtils.getPrefString(mContext, "getMessageList", "");
			groups = JsonService.getExpandableList(data);
			childs = JsonService.getChildExpandableList(data);
			SimpleExpandableListAdapter sela = new SimpleExpandableListAdapter(this,groups,R.layout.zt_group,new String[] { "name" }
		            , new int[] { R.id.group }, childs,R.layout.zt_child_group, new String[] { "typeName" },new int[] { R.id.cwz_child_text });
			mListView.setAdapter(sela);
			mListView.setOnChildClickListener(new inItemClick());
		}
		
		public class onClickBtn implements  View.OnClickListener {
			@Override
			public void onClick(View v) {
				
				int y = mTypeContent.getBottom() *5/2;//上下间距
				// Example: a width of 1080 gives x = 540, half the screen.
				int x = getWindowManager().getDefaultDisplay().getWidth()/2;//左右间距
				setThisAdapter(x,y);
			}
		}
		
		/**
		 * The send button stays unclickable until mHandler gets a result. The title and content
		 * are encoded before being appended to the action path from ZTApplication.getHttpPath.
		 */
		public void snedMessage(final String titleContent, final String typeContent, final String content, final String isRadiaButton) {
			mSendMessage.setClickable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String params = "";
					// Parameter names depend on the mode: complaints send typeCode, questions send
					// questionTypeCode plus openFlag, and letters send only openFlag. The typed
					// title and content are URL-encoded.
					if (tag == 3) {
						params = ZTApplication.getHttpPath(mSendAction)
								+ "&title="+Constant.encode(titleContent)
								+ "&content="+Constant.encode(content)
								+ "&typeCode="+typeContent;
					}else if (tag == 2) {
						params = ZTApplication.getHttpPath(mSendAction)
								+ "&title="+Constant.encode(titleContent)
								+ "&content="+Constant.encode(content)
								+ "&questionTypeCode="+typeContent
								+ "&openFlag="+isRadiaButton;
					}else {
						params = ZTApplication.getHttpPath(mSendAction)
								+ "&title="+Constant.encode(titleContent)
								+ "&content="+Constant.encode(content)
								+ "&openFlag="+isRadiaButton;
					}
					try {
						// The parameters go as a UTF-8 POST body to the base URL plus
						// HttpUrl.FIRST_PATH.
						String mUrl = "http://mobile.service.example:8070/mobile/" + HttpUrl.FIRST_PATH;
						String result = HttpUtils.sendPostMessage(mUrl, params, "utf-8");
						// Only the exact reply "su" counts as success; any other reply posts
						// ERR_TAG, and a thrown exception posts nothing.
						if (result.equals("su")) {
							Message message = new Message();
							message.what = SUCCESS_TAG;
							mHandler.sendMessage(message);
						}else {
							Message message = new Message();
							message.what = ERR_TAG;
							mHandler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		
		@SuppressWarnings("unchecked")
		 public  void getListMessage(final String action){
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Requests the type list for the given action; the returned string is not
						// kept here.
						String params = ZTApplication.getHttpPath(action.toString());
						try {
							String mUrl = "http://mobile.service.example:8070/mobile/" + HttpUrl.FIRST_PATH;
							String result = JsonService.getMessageList(mUrl, params,mContext);
							result.length();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}).start();
			}
		
		/**
		 * Created on the main thread, so messages from the worker threads are handled there.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SUCCESS_TAG:
					mSendMessage.setClickable(true);
					ToastUtil.showToast(mContext, "发布成功！");
					mContent.setText("");
					mTitleContent.setText("");
					Intent intent = new Intent();
					// Tells receivers of "cn.opinion.broadcast" that a post succeeded, before this
					// screen closes.
					intent.setAction("cn.opinion.broadcast");
					mContext.sendBroadcast(intent);
					finish();
					break;
				case ERR_TAG:
					mSendMessage.setClickable(true);
					ToastUtil.showToast(mContext, "发送失败，请稍后重试");
					break;
				default:
					break;
				}
			}
		};
		
		public AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//内容
				String typeName = mMessageList.get(position).get("typeName"); 
				//标号
				String typeCode = mMessageList.get(position).get("typeCode");// 获取标号
				mTypeContent.setText(typeName); //设置投诉的内容
				typeCodes = typeCode;//获取投诉的编号
				// Clearing after the pick is why the click handler parses the cached JSON again
				// next time.
				if(mMessageList.size()>0){ 
					mMessageList.clear();
				} 
				//popupWindow隐藏
				popupWindow.dismiss();
				// Nulled so the next open builds a new popup.
				popupWindow = null;
		}};
		
		class inItemClick implements ExpandableListView.OnChildClickListener{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Group and child positions index straight into childs, which matches the
				// adapter's data.
				String typeName = childs.get(groupPosition).get(childPosition).get("typeName").toString();//内容
				String typeCode =childs.get(groupPosition).get(childPosition).get("typeCode").toString();// 获取标号
				
				mTypeContent.setText(typeName); //设置投诉的内容
				typeCodes = typeCode;//获取投诉的编号
				popupWindow.dismiss();
				popupWindow = null;
				// Returns false, so the click is not reported as consumed.
				return false;
			}
		}
			
}
