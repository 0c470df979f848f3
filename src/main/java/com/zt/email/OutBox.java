/*
 * Shows one mailbox's message list (outbox, deleted, drafts, rubbish, or another box id taken from
 * the launching intent) and lets the user page through it, open mail, toggle read state, delete
 * it, and search it in a popup. The list and search views both use this activity as their
 * pull-to-refresh listener, and the flage field decides which one a refresh or load-more gesture
 * reloads. Every server call is a Volley form POST carrying the stored user name and password plus
 * boxId. Success parses a JSON map whose "result" must be "success" and whose "data" holds the
 * rows. Row lists are handed to adapters by reference, so they are mutated in place and followed
 * by notifyDataSetChanged.
 */
package com.zt.email;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.swu.pulltorefresh.RefreshTime;
import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zt.e2g.sx.R;
import com.zt.email.adapter.EmailListAdapter;
import com.zt.email.util.Constants;
import com.zt.email.util.GjsonUtil;
import com.zt.email.util.ToastShow;
import com.zt.email.view.LoadingDialog;
import com.zt.email.view.PullToRefreshSwipeMenuListView;
import com.zt.email.view.PullToRefreshSwipeMenuListView.IXListViewListener;
import com.zt.email.view.PullToRefreshSwipeMenuListView.OnMenuItemClickListener;
import com.zt.email.view.PullToRefreshSwipeMenuListView.OnSwipeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OutBox extends Activity implements OnClickListener,IXListViewListener {
	private ImageView back,iv_write,iv_sousuo;
	private PullToRefreshSwipeMenuListView listview;
	private EmailListAdapter adapter,ssadapter;//邮件列表、搜索结果列表
	private LoadingDialog loadingDialog;
	/**
	 * Rows of the main list, accumulated across pages; the adapter is built over this same list,
	 * so clearing or removing here changes what is shown after the next notify.
	 */
	private List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();;
	private List<Map<String, Object>> list_more=new ArrayList<Map<String,Object>>();;
	private StringRequest stringRequest;
	private RequestQueue mQueue;
	private String url,state_url,delete_url,boxType;
	/**
	 * 1-based page of the main list; onLoadMore increments it and every full reload resets it to 1
	 * before clearing list.
	 */
	private int page=1;
	private TextView tv_title;
	private Intent intent;
	private SharedPreferences sp;
	private String userName="",userPwd="";
	private ToastShow toast;
	
	private PopupWindow mypop;
	private LinearLayout myLinearlayout,ll_listview;
	private EditText et_content;
	private RelativeLayout rl_cancle,rl_fjr,rl_sjr,rl_theme,rl_all;
	private List<Map<String, Object>> sslist=new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> sslist_more=new ArrayList<Map<String,Object>>();
	private PullToRefreshSwipeMenuListView sslistview;
	/**
	 * True while the search box is empty; only then does tapping the result area close the popup.
	 */
	private boolean unfiltered=true;
	private String searchField="",keyValue="";
	/**
	 * flage is 0 while the main list is active and 1 while the search popup is open;
	 * deletePosition is the list index removed when a delete or move request succeeds.
	 */
	private int flage=0,deletePosition;
	private int sspage=1;
	private String boxId="";
	/**
	 * These fields are read inside the requests' getParams, which Volley calls when it builds the
	 * body, so they must be set before the request is queued and not changed while it is pending.
	 */
	private String operateType="",updState="",mailId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_outbox);
		init();
		intent=getIntent();
		// The "bz" extra selects the box; setBoxId below turns it into the id the server expects,
		// so it must run after this line.
		boxType=intent.getStringExtra("bz");
		tv_title.setText(intent.getStringExtra("name"));
		toast=new ToastShow(this);
		loadingDialog=new LoadingDialog(this,"加载中...");
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.broadcast.outbox");
		filter.addAction("action.outlist");
		// The receiver unregisters itself in onReceive, so only the first matching broadcast
		// triggers a reload.
		registerReceiver(new MyBroadcastReciver(), filter);
		setBoxId();
		
		mQueue = Volley.newRequestQueue(this);
		url =Constants.url_basic+"/mobileService/mail/getMailList.do"; 
		state_url=Constants.url_basic+"/mobileService/mail/updateMail.do";
		delete_url=Constants.url_basic+"/mobileService/mail/deleteMail.do";
		
		sp=getSharedPreferences("user", MODE_PRIVATE);
		userName=sp.getString("userName", "");
		userPwd=sp.getString("userPwd", "");
		
		loadingDialog.show();
		sendpost();
		
		// Each row gets two swipe buttons: index 0 toggles read state and index 1 deletes,
		// matching the switch in the click listener below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				openItem.setWidth(dp2px(90));
				openItem.setTitle("标记");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(
						0xf9,0x3f, 0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.lajixiang2);

				menu.addMenuItem(deleteItem);

			}
		};
		listview.setMenuCreator(creator); 
		listview.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Here position indexes list directly, while the item click listener below
				// subtracts one from its position.
				switch (index) {
				case 0:
					String flag=list.get(position).get("flag").toString();
					mailId=list.get(position).get("mailId").toString();
					operateType="2";
					// Toggles the flag: a row with flag "0" is sent updState "1", any other value
					// is sent "0"; PegPost then reloads the list from page 1.
					if("0".equals(flag)){
						updState="1";
						PegPost();
					}else{
						updState="0";
						PegPost();
					}
					break;
				case 1:
					// In the deleted and rubbish boxes the row is removed through the delete
					// endpoint; elsewhere it goes to the update endpoint with operateType "1" and
					// is dropped from the list on success.
					if("deletebox".equals(boxType)||"DustbinBox".equals(boxType)){
						deletePosition=position;
						mailId=list.get(position).get("mailId").toString();
						DeletePost();
					}else{
					
					operateType="1";
					deletePosition=position;
					mailId=list.get(position).get("mailId").toString();
					updatePost();
					}
					break;
				}
			}
		});
		listview.setOnSwipeListener(new OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				ImageView img=(ImageView) v.findViewById(R.id.emialitem_bj);
				img.setVisibility(View.GONE);
				// Item positions are offset by one from list, so tapping position 1 opens
				// list.get(0).
				if (position <= list.size()) {
					Map<String, Object> map = list.get(position - 1);
					String isAttachment=map.get("isAttachment").toString();
					
					// Drafts open in the draft editor with only the mail id; every other box opens
					// the reader, which also gets the box id, the raw box type and the attachment
					// flag.
					if("DraftBox".equals(boxType)){
						intent = new Intent(OutBox.this, CGXinfor.class);
						intent.putExtra("id", map.get("mailId").toString());
						startActivity(intent); 
					}else{
						intent = new Intent(OutBox.this, EmailContentInfor.class);
						intent.putExtra("id", map.get("mailId").toString());
						intent.putExtra("boxId",boxId );
						intent.putExtra("flage", boxType);
						intent.putExtra("isAttachment", isAttachment);
						startActivity(intent); 
					}
				}
			}
		});
	}
	private void init() {
		back=(ImageView) findViewById(R.id.outbox_back);
		tv_title=(TextView) findViewById(R.id.outbox_title);
		iv_write=(ImageView) findViewById(R.id.outbox_write);
		iv_sousuo=(ImageView) findViewById(R.id.outbox_sousuo);
		listview=(PullToRefreshSwipeMenuListView) findViewById(R.id.outbox_listview);
		back.setOnClickListener(this);
		iv_write.setOnClickListener(this);
		iv_sousuo.setOnClickListener(this);
		// Both pull-down refresh and pull-up load-more call back into onRefresh and onLoadMore of
		// this activity.
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
	}
	/**
	 * Maps the intent's box type to the server box id, for example "DraftBox" becomes "drafts" and
	 * "DustbinBox" becomes "rubbish"; any other value, null included, is used unchanged.
	 */
	private void setBoxId() {
		if("outbox".equals(boxType)){
			boxId="outbox";
		}else if("deletebox".equals(boxType)){
			boxId="delete";
		}else if("DraftBox".equals(boxType)){
			boxId="drafts";
		}else if("DustbinBox".equals(boxType)){
			boxId="rubbish";
		}else{
			boxId=boxType;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.outbox_back:
			finish();
			break;
		case R.id.outbox_write:
			intent = new Intent(OutBox.this, SendEmail.class);
			startActivity(intent);
			break;
		case R.id.outbox_sousuo:
			// Switching flage to 1 makes later refresh and load-more gestures page the search
			// results instead of the main list.
			flage=1;
			showMyPop();
			break;
		}
	}
	/**
	 * Loads the current page of the main list without a search filter and appends it to list.
	 */
	private void sendpost() {
		stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				list_more.clear();
				try{
					Map<String, Object> map=GjsonUtil.toMap(response);
					String result=map.get("result").toString();
					if(result!=null&&"success".equals(result)){
						String str=map.get("data").toString();
						list_more=GjsonUtil.json2List(str);
						list.addAll(list_more);
						// Page 1 always gets a fresh adapter, even with zero rows, so an empty box
						// replaces the old list view; later pages only notify, and an empty later
						// page leaves the view as it was.
						if(list_more.size()>0||page==1){
							if(page==1){
								adapter=new EmailListAdapter(OutBox.this,list,boxId);
								listview.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
						}
					}else{
						// A non-success result only shows a toast, then falls through to load() so
						// the refresh indicators still stop.
						toast.toastShow2();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				load();
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				load();
			}
		}){
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				map.put("userName",userName);
				map.put("userPwd", userPwd);
				map.put("boxId",boxId);
				map.put("searchField", "");
				map.put("keyValue",  "");
				map.put("pageNum", page+"");
				return map;
			};
			
			@Override
    	    public RetryPolicy getRetryPolicy() {
                // 7000 ms timeout, one retry, and backoff multiplier 1.0, so the retry also waits
                // 7000 ms.
                return new DefaultRetryPolicy(7000, 1, 1.0f);
			}
		};
	
		mQueue.add(stringRequest);
		
	}
	/**
	 * Runs the search for the current searchField, keyValue and sspage and appends the results to
	 * sslist.
	 */
	private void sspost() {
		if(sspage==1){
			mQueue.cancelAll(sslist);//重新查询，丢弃尚未返回的上一次查询
		}
		stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				sslist_more.clear();
				try{
					Map<String, Object> map=GjsonUtil.toMap(response);
					String result=map.get("result").toString();
					if(result!=null&&"success".equals(result)){
						String str=map.get("data").toString();
						sslist_more=GjsonUtil.json2List(str);
						
						// Unlike sendpost, rows are appended only inside this check, so an empty
						// later page adds nothing and leaves the adapter untouched.
						if(sslist_more.size()>0||sspage==1){
							sslist.addAll(sslist_more);
							if(sspage==1){
								ssadapter=new EmailListAdapter(OutBox.this,sslist,boxId);
								sslistview.setAdapter(ssadapter);
							}else{
								ssadapter.notifyDataSetChanged();
							}
						}
					}else{
						toast.toastShow2();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onLoad();
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				onLoad();
			}
		}){
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				map.put("userName", userName);
				map.put("userPwd", userPwd);
				map.put("boxId", boxId);
				map.put("searchField", searchField);
				map.put("keyValue", keyValue);
				map.put("pageNum", sspage+"");
				return map;
			};
			
			@Override
    	    public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(7000, 1, 1.0f);
       }};
		// The sslist object itself is the tag, which is what cancelAll(sslist) matches when a new
		// first-page search or an emptied search box discards pending requests.
		stringRequest.setTag(sslist);
		mQueue.add(stringRequest);
	}
	
	
	/**
	 * Builds a new popup and its views on every call, so the listeners, the search list and
	 * et_content always refer to the newest popup.
	 */
	public void showMyPop(){
		myLinearlayout=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.email_sousuopopwindow, null);
		//---popupWindowSearch中的View
		et_content=(EditText) myLinearlayout.findViewById(R.id.soussuopopwindwow_edittext);
		rl_cancle=(RelativeLayout) myLinearlayout.findViewById(R.id.soussuopopwindwow_cancle);
		rl_fjr=(RelativeLayout) myLinearlayout.findViewById(R.id.soussuopopwindwow_fjr);
		rl_sjr=(RelativeLayout) myLinearlayout.findViewById(R.id.soussuopopwindwow_sjr);
		rl_theme=(RelativeLayout) myLinearlayout.findViewById(R.id.soussuopopwindwow_theme);
		rl_all=(RelativeLayout) myLinearlayout.findViewById(R.id.soussuopopwindwow_all);
		ll_listview=(LinearLayout) myLinearlayout.findViewById(R.id.soussuopopwindwow_listView_ll);
		sslistview=(PullToRefreshSwipeMenuListView) myLinearlayout.findViewById(R.id.soussuopopwindwow_listView);
		
		et_content.addTextChangedListener(mTextWatcher);//给输入框添加监听事件
		
		sslistview.setPullRefreshEnable(true);
		sslistview.setPullLoadEnable(true);
		sslistview.setXListViewListener(this);
		
		
       mypop=new PopupWindow(this);
       //----------把布局添加进去
       mypop.setContentView(myLinearlayout);
       mypop.setBackgroundDrawable(new BitmapDrawable());
       //----------设置宽和高
       mypop.setWidth(getWindowManager().getDefaultDisplay().getWidth());

       myLinearlayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                                          View.MeasureSpec.UNSPECIFIED ),
                              View.MeasureSpec.makeMeasureSpec(0,
                                          View.MeasureSpec.UNSPECIFIED));
       
       // The popup spans the full display width and height and is anchored below outbox_view.
       mypop.setHeight(getWindowManager().getDefaultDisplay().getHeight());
     //---------设置其他
       mypop.setOutsideTouchable(true);
       mypop.setFocusable(true);
       //背景透明
       WindowManager.LayoutParams lp = getWindow().getAttributes();  
       // Dims the activity window to 40% alpha while the popup is open; the dismiss listener
       // restores 1.0 however the popup closes.
       lp.alpha = 0.4f;  
       getWindow().setAttributes(lp); 
       //把窗口就显示到view下面
       mypop.showAsDropDown(findViewById(R.id.outbox_view));
       mypop.setOnDismissListener(new OnDismissListener() {
		
		@Override
		public void onDismiss() {
			// 设置背景颜色变化  
            WindowManager.LayoutParams lp = getWindow().getAttributes();  
            lp.alpha = 1f;  
            getWindow().setAttributes(lp);
		}
	});
       // Cancel closes the popup and returns gestures to the main list through flage 0, leaving
       // the main list as it was.
       rl_cancle.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mypop.dismiss();
			sspage=1;
			flage=0;
			unfiltered=true;
		}
	});
       
       // Each filter row clears the results, highlights itself with huise while the other three
       // get dhuise, sets the search field and searches from page 1; "All" sends an empty field.
       rl_fjr.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			sslist.clear();
			sspage=1;
			rl_fjr.setBackgroundColor(getResources().getColor(R.color.huise));
			rl_theme.setBackgroundColor(getResources().getColor(R.color.dhuise));
			rl_sjr.setBackgroundColor(getResources().getColor(R.color.dhuise));
			rl_all.setBackgroundColor(getResources().getColor(R.color.dhuise));
			searchField="sender";
			sspost();
		}
	});
       
       
       
       rl_sjr.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			sslist.clear();
			sspage=1;
			rl_sjr.setBackgroundColor(getResources().getColor(R.color.huise));
			rl_theme.setBackgroundColor(getResources().getColor(R.color.dhuise));
			rl_fjr.setBackgroundColor(getResources().getColor(R.color.dhuise));
			rl_all.setBackgroundColor(getResources().getColor(R.color.dhuise));
			searchField="addressee";
			sspost();
		}
	});
       rl_theme.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			sslist.clear();
			sspage=1;
			rl_theme.setBackgroundColor(getResources().getColor(R.color.huise));
			rl_fjr.setBackgroundColor(getResources().getColor(R.color.dhuise));
			rl_sjr.setBackgroundColor(getResources().getColor(R.color.dhuise));
			rl_all.setBackgroundColor(getResources().getColor(R.color.dhuise));
			searchField="subject";
			sspost();
		}
	});
       rl_all.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			sslist.clear();
			sspage=1;
			rl_fjr.setBackgroundColor(getResources().getColor(R.color.dhuise));
			rl_sjr.setBackgroundColor(getResources().getColor(R.color.dhuise));
			rl_theme.setBackgroundColor(getResources().getColor(R.color.dhuise));
			rl_all.setBackgroundColor(getResources().getColor(R.color.huise));
			searchField="";
			sspost();
		}
	});
       ll_listview.setOnClickListener(new OnClickListener() {
		public void onClick(View arg0) {
			// With text typed, taps on the result area are ignored, so an open search cannot be
			// closed this way by accident.
			if(unfiltered){
				flage=0;sspage=1;
				mypop.dismiss();
				sslist.clear();
				adapter.notifyDataSetChanged();
			}
		};
	});
	}
	TextWatcher mTextWatcher = new TextWatcher() {
		// Holds the text seen in onTextChanged so afterTextChanged can test whether the box is now
		// empty.
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every keystroke that leaves text starts a new page-1 search, and sspost cancels any
			// earlier pending search first, so only the latest query fills sslist.
			if (temp.length() > 0) {
				sspage=1;
				unfiltered=false;
				sslist.clear();
				keyValue=et_content.getText().toString();
				ll_listview.setBackgroundResource(R.color.white);
				sspost();
			} else {
				// Emptying the box cancels pending searches and shows an empty result adapter;
				// keyValue keeps its last value.
				ll_listview.setBackgroundResource(R.color.white2);
				unfiltered=true;
				sspage=1;
				mQueue.cancelAll(sslist);//丢弃尚未返回的查询
				sslist.clear();
				ssadapter=new EmailListAdapter(OutBox.this,sslist,boxId);
			    sslistview.setAdapter(ssadapter);
			}
		}
	};
	
	/**
	 * Stops both spinners on the search list and updates its refresh-time label; called on success
	 * and on error.
	 */
	private void onLoad() {
		sslistview.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		sslistview.stopRefresh();
		sslistview.stopLoadMore();
	}
	/**
	 * Same as onLoad but for the main list; sendpost calls it after every response or error.
	 */
	private void load(){
		listview.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	
	/**
	 * Sends operateType "1" for the row at deletePosition and removes that row locally only when
	 * the server answers "success"; network errors are ignored.
	 */
	private void updatePost(){
		stringRequest=new StringRequest(Method.POST, state_url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Map<String, Object> map=GjsonUtil.toMap(response);
					String code=map.get("result").toString();
					if("success".equals(code)){
						// Removal by index relies on deletePosition still matching the row, so the
						// list must not be reloaded while this request is pending.
						list.remove(deletePosition);
						adapter.notifyDataSetChanged();
					}else{
						toast.toastShow("删除失败");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}){
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				map.put("userName", userName);
				map.put("userPwd", userPwd);
				map.put("mailId", mailId);
				map.put("boxId", boxId);
				map.put("operateType", operateType);
				map.put("updState", "");
				return map;
			}
			@Override
	        public RetryPolicy getRetryPolicy() {
	            return new DefaultRetryPolicy(7000, 1, 1.0f);
			}
	    };
	    mQueue.add(stringRequest); 
	}
	/**
	 * Deletes mailId in the current box and drops the row at deletePosition on success; a
	 * non-success result changes nothing and shows no message.
	 */
	private void DeletePost(){
		stringRequest=new StringRequest(Method.POST, delete_url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					loadingDialog.dismiss();
					Map<String, Object> map=GjsonUtil.toMap(response);
					String code=map.get("result").toString();
					if("success".equals(code)){
					    list.remove(deletePosition);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
			}
		}){
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				map.put("userName", userName);
				map.put("userPwd", userPwd);
				map.put("mailId", mailId);
				map.put("boxId", boxId);
				return map; 
			}
			@Override
	        public RetryPolicy getRetryPolicy() {
	            return new DefaultRetryPolicy(7000, 1, 1.0f);
			}
	    };
	    mQueue.add(stringRequest); 
	}
	
	/**
	 * Sends the read-state change in updState, then on success shows which state was set and
	 * reloads the whole list from page 1 so each row's flag is fetched again.
	 */
	private void PegPost() {
		stringRequest=new StringRequest(Method.POST, state_url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					loadingDialog.dismiss();
					Map<String, Object> map=GjsonUtil.toMap(response);
					String code=map.get("result").toString();
					if("success".equals(code)){
						if("0".equals(updState)){
							toast.toastShow("标记未读");
						}else{
							toast.toastShow("标记已读");
						}
						list.clear();
						page=1;
						sendpost();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
					loadingDialog.dismiss();
			}
		}){
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				map.put("userName", userName);
				map.put("userPwd", userPwd);
				map.put("mailId", mailId);
				map.put("boxId", boxId);
				map.put("operateType", operateType);
				map.put("updState", updState);
				return map;
			}
			@Override
	        public RetryPolicy getRetryPolicy() {
	            return new DefaultRetryPolicy(7000, 1, 1.0f);
			}
	    };
	    mQueue.add(stringRequest); 
	}

	@Override
	public void onRefresh() {
		// Pulling down reloads whichever list flage selects from page 1; with flage 1 the current
		// search field and keyword are reused.
		if(flage==0){
			page=1;
			list.clear();
			sendpost();
		}else if(flage==1){
			sspage=1;
			sslist.clear();
			sspost();
		}
		
	}
	@Override
	public void onLoadMore() {
		if(flage==0){
			page++;
			sendpost();
		}else if(flage==1){
			sspage++;
			sspost();
		}
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions do the same thing: reset to page 1, clear the rows and reload.
			if (action.equals("action.broadcast.outbox")) {
				page=1;
				list.clear();
				sendpost();
			}else if (action.equals("action.outlist")) {
				page=1;
				list.clear();
				sendpost();
			}
			context.unregisterReceiver(this);
		}
		
	}
	
	/**
	 * Converts density-independent pixels to pixels for the current screen, truncating the result;
	 * at density 2.0, 90 dp gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

}
