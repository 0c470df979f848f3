/*
 * Shows a paged, pull-to-refresh list of tax guides from a remote service, with a popup menu of
 * guide categories that filters the list. Worker threads call JsonService, fill the shared fields
 * mMsg, templist and mTypeMsg, and then post a code to mHandler. The handler runs on the main
 * thread and builds or updates the TaxGuideAdapter and the popup's SimpleAdapter. onCreate starts
 * the first page fetch with an empty category code and, in parallel, the category fetch; the popup
 * opens only after the categories arrive. The fields page and guideTypeCode choose what each later
 * request asks for, and tapping a row opens TaxGuideDetialActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zt.e2g.dev.adapter.TaxGuideAdapter;
import com.zt.e2g.dev.bean.TaxguideType;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.view.CustomListView;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaxGuideActivity extends Activity{
	
	private Context mContext = this;
	private ImageView mBack,mSpringBtn;
	private TextView mTitle;
	/**
	 * Holds the page most recently returned by the service; it is replaced on every fetch, not
	 * appended to.
	 */
	private List<TaxguideType> mMsg;
	private CustomListView mListView;
	private TaxGuideAdapter mAdapter;
	/**
	 * Message codes posted to mHandler; code 0 also opens a detail screen, using the item stored
	 * under "lidata" in the message bundle.
	 */
	private static final int LOAD_DATA_FINISH = 1000;
	private static final int REFRESH_DATA_FINISH = 1001;
	private static final int SUCCESS_TAG = 1002;
	private static final int POPUP_SUCCESS_TAG = 1003;
	private static final int NO_DATE_TAG = 1004;
	private List<TaxguideType> list;
	private ListView listView;
	private LinearLayout layout;
	private PopupWindow popupWindow;
	private List<Map<String, String>> simpleData;
	private List<Map<String, String>> mTypeMsg;
	/**
	 * Category code sent with every list request; it starts empty and is replaced by the code
	 * picked in the popup.
	 */
	private String guideTypeCode = "";
	/**
	 * Accumulates every page loaded for the current category; SUCCESS_TAG builds the adapter on
	 * this list itself, and later updates hand the adapter copies of it.
	 */
	private List<TaxguideType> templist = null;
	/**
	 * 1-based page number sent to the service; load-more increments it, while refresh and a
	 * category change reset it to 1.
	 */
	private int page = 1;
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The "lidata" entry is read for every message, but only case 0 uses it.
			Bundle data=msg.getData();
			TaxguideType lidata= (TaxguideType) data.getSerializable("lidata");
			
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if(mAdapter!=null){
					// The adapter gets a copy of templist, the list the worker threads fill and clear.
					mAdapter.mBusiness = new ArrayList<TaxguideType>((ArrayList<TaxguideType>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				mListView.onLoadMoreComplete();
				
				break;
			case REFRESH_DATA_FINISH:
				if(mAdapter!=null){
					mAdapter.mBusiness = new ArrayList<TaxguideType>((ArrayList<TaxguideType>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				mListView.onRefreshComplete();
				break;
			case SUCCESS_TAG:
				// The first page of a category has arrived, so load-more is re-armed and a fresh
				// adapter replaces the old one.
				mListView.setLoadMore();
				mAdapter = new TaxGuideAdapter(TaxGuideActivity.this,templist);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case POPUP_SUCCESS_TAG:
				simpleData = mTypeMsg;
        		setPopuoAdapter(simpleData);
				break;
			// The service returned no rows; templist was cleared first, so the new adapter shows
			// an empty list in place of the old rows.
			case NO_DATE_TAG:
				mAdapter = new TaxGuideAdapter(TaxGuideActivity.this,templist);
				mListView.setAdapter(mAdapter);
				break;
			case 0:
				onItemClicked(msg.arg1, lidata);
				
				break;
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_taxguide);
		ScreenManager.pushAddActivity(this);
		initView();
		setAdapter();
		// The first request asks for page 1 with no category code.
		getInterData("");
		getPopupInterData();
	}
	
	public void initView(){
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mTitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mSpringBtn = (ImageView) findViewById(R.id.zt_spring_btn);
		mTitle.setBackgroundResource(R.drawable.zt_popupwindow_select_btn);
		mListView = (CustomListView) findViewById(R.id.left_detial_listview);
		mSpringBtn.setVisibility(View.VISIBLE);
		mTitle.setText(getResources().getString(R.string.zt_taxguide).toString());
		mBack.setOnClickListener(btnClick);
		mSpringBtn.setOnClickListener(btnClick);
		mTitle.setOnClickListener(btnClick);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClicked(position, (TaxguideType) parent.getItemAtPosition(position));
			}
		});
	}
	
	 public View.OnClickListener btnClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int y = 0;
				int x = 0;
				switch(v.getId()){
				
				case R.id.zt_detial_head_layout_back:
					TaxGuideActivity.this.finish();
					overridePendingTransition(R.anim.zt_back_left_in, R.anim.zt_back_right_out);
					break;
				case R.id.zt_spring_btn:
				case R.id.zt_detial_head_layout_text:
					// Places the popup 1.5 times the title's bottom edge down and a quarter of the
					// screen width in; with integer math, a bottom of 80 px on a 720 px screen
					// gives x 180, y 120.
					y = (mTitle.getBottom()) * 3 / 2;
					x = getWindowManager().getDefaultDisplay().getWidth() / 4;
					showPopupWindow(x, y);
					
					break;
				}
				
			}

			
		};
		
		public void showPopupWindow(int x, int y){
			// Uses the layout built in setPopuoAdapter; until the category list arrives there is
			// none, and a tap does nothing.
			if (listView == null) return;
			// A new popup is built on each open; the background drawable lets setOutsideTouchable
			// dismiss it when the user touches outside.
			popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			
			popupWindow.showAtLocation((View) findViewById(R.id.zt_tax_guide), Gravity.LEFT | Gravity.TOP, x, y);
			listView.setOnItemClickListener(onItemClick);
		}
		
		public AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
			@Override
		  public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
				// Positions match because the popup's SimpleAdapter was built on this same
				// mTypeMsg list.
				guideTypeCode = mTypeMsg.get(position).get("code");
		  String name = mTypeMsg.get(position).get("name");
          mTitle.setText(name);
          
          // Resets paging before getInterData clears templist and fetches page 1 of the new
          // category.
          page = 1;
          if(mMsg != null)
        	  mMsg.clear();
			getInterData(guideTypeCode);
		    popupWindow.dismiss();
		    // Dropping the reference means the next tap builds a new popup.
		    popupWindow = null;
		  }
		};
	
		public void setPopuoAdapter(List<Map<String, String>> simpleData){
			LayoutInflater inflaters = LayoutInflater.from(this);
	        // Rebuilt each time the category list arrives; showPopupWindow reuses this layout and
	        // listView.
	        layout = (LinearLayout) inflaters.inflate(R.layout.zt_dialog, null);
	        listView = (ListView) layout.findViewById(R.id.lv_dialog);
	        // Binds each entry's "name" value to tv_text in one row.
	        SimpleAdapter simpleAdapter = new SimpleAdapter(this, 
	        		simpleData, R.layout.zt_popu_text, new String[]{"name"}, 
	        		new int[]{R.id.tv_text});
	        listView.setAdapter(simpleAdapter);
		}
		
	public void setAdapter() {

	mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Refresh reloads page 1 of the current category.
			loadData(0);// 0 = pull; 1 = pull more;

		}
	});

	mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {

			// Incremented before the thread starts, so loadMore asks for the next page.
			page = page+1;
			loadData(1);
			
		}
	});

	
}
	
	/**
	 * Copies at most the first 10 entries of mMsg into the reused list; for example, a page of 15
	 * gives 10.
	 */
	public List<TaxguideType> pullMore() {
	if (list == null) {
		list = new ArrayList<TaxguideType>();
	} else {
		list.clear();
	}
	for (int i = 0; i < mMsg.size(); i++) {
		
		if(i>=10)break;
		TaxguideType homeMessages = mMsg.get(i);
		list.add(homeMessages);
	}
	return list;
}



	/**
	 * Runs on a worker thread. It fetches page number page for guideTypeCode, appends the rows to
	 * templist (creating the list on first use), and returns templist itself.
	 */
	public List<TaxguideType> loadMore() {
		String params = ZTApplication.getHttpPath("getServTaxguideItemList");
		params=params+"&"+"page="+String.valueOf(page);
		params=params+"&"+"guideTypeCode="+guideTypeCode;
		mMsg = JsonService.getTaxguideType("http://mobile.taxservice.example:8070/mobile/" + HttpUrl.SERVICE_PATH, params);
		if (templist == null) {
			templist = new ArrayList<TaxguideType>();
		}
		
		for(int i=0;i<mMsg.size();i++){
			TaxguideType homeMessages = mMsg.get(i);
			templist.add(homeMessages);
		}
		
		return templist;
	}

	/**
	 * Type 0 resets page to 1 and clears templist before fetching; type 1 appends the next page.
	 * Each type then posts templist as msg.obj, and the handler copies it; any other type fetches
	 * and posts nothing.
	 */
	public void loadData(final int type) {

		new Thread() {

			@Override
			public void run() {
				switch (type) {
				case 0:
					page = 1;
					if (templist != null) templist.clear();
					loadMore();
					break;
				case 1:
					loadMore();
					break;
				}

				try {
					// The list controls stay in their loading state for at least this fixed
					// 2-second pause.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (type == 0) {
					Message _Msg =mHandler.obtainMessage(REFRESH_DATA_FINISH, templist);
					mHandler.sendMessage(_Msg);
				} else if (type == 1) {
					Message _Msg =mHandler.obtainMessage(LOAD_DATA_FINISH, templist);
					mHandler.sendMessage(_Msg);
				}
			}

		}.start();

	}
	
	/**
	 * Passes the guide's id and name as the "mId" and "title" extras that TaxGuideDetialActivity
	 * reads.
	 */
	private void onItemClicked(int position, TaxguideType data) {
		String mId =data.getId();
		Intent mIntent =new  Intent();
		mIntent.putExtra("mId", mId);
		mIntent.putExtra("title", data.getName());
		mIntent.setClass(this, TaxGuideDetialActivity.class);
		startActivity(mIntent);
		overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
	}
	
	
	/**
	 * A message is posted only for a non-empty category list; when the list is empty, no popup
	 * layout is built and the title taps do nothing.
	 */
	public void getPopupInterData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String params = ZTApplication.getHttpPath("getServTaxguideTypeItemList");
				mTypeMsg = JsonService.getZhiNanType("http://mobile.taxservice.example:8070/mobile/" + HttpUrl.SERVICE_PATH, params);
				if(mTypeMsg.size() != 0){
					Message message =new Message();
					message.what=POPUP_SUCCESS_TAG;
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Replaces the current list with page number page of the given category, then posts
	 * NO_DATE_TAG for an empty result or SUCCESS_TAG otherwise.
	 */
	public void getInterData(String guideTypeCode){
		final String finalCode = guideTypeCode;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// On the first call templist is still null, so there is nothing to clear.
				if( templist != null){
					
					templist.clear();
					mMsg.clear();
				}
				
				String params = ZTApplication.getHttpPath("getServTaxguideItemList");
				params=params+"&"+"page="+String.valueOf(page);
				params=params+"&"+"guideTypeCode="+finalCode;
				mMsg = JsonService.getTaxguideType("http://mobile.taxservice.example:8070/mobile/" + HttpUrl.SERVICE_PATH, params);
				if (templist == null) {
					templist = new ArrayList<TaxguideType>();
				}
				
				for(int i=0;i<mMsg.size();i++){
					TaxguideType homeMessages = mMsg.get(i);
					templist.add(homeMessages);
				}
				
				// An empty page leaves both lists cleared, so the handler's new adapter shows no
				// rows.
				if(mMsg.size() == 0){
					templist.clear();
					mMsg.clear();
					Message message = new Message();
					message.what = NO_DATE_TAG;
					mHandler.sendMessage(message);
				}else{
					
					Message message =new Message();
					message.what=SUCCESS_TAG;
					mHandler.sendMessage(message);
				}
				
				
			}
		}).start();
	}
}
