package com.zt.e2g.dev.taxguide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zt.e2g.dev.activity.TaxGuideDetialActivity;
import com.zt.e2g.dev.adapter.TaxGuideAdapter;
import com.zt.e2g.dev.bean.TaxguideType;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.view.CustomListView;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab page listing tax guide items for one guide type; each page loaded from the server is
 * appended to result and shown in a CustomListView that supports pull-to-refresh and load-more.
 */
public final class GuideFragment extends Fragment{
	
	private static final String KEY_CONTENT = "TestFragment:Content";
	private String mContent = "???";

	/**
	 * The map is stored on the field and, as text, in the arguments, which the system keeps when it
	 * recreates the fragment; it must hold a "code" entry or onViewCreated throws.
	 */
	public static GuideFragment newInstance(Map<String, Object> map) {
		GuideFragment fragment = new GuideFragment();
		fragment.map=map;
		Bundle args = new Bundle();
		for (String key : map.keySet()) args.putString(key, String.valueOf(map.get(key)));
		fragment.setArguments(args);
		return fragment;
	}
	

	private CustomListView listview;//列表
	TaxGuideAdapter adapter;
	private List<TaxguideType> result = new ArrayList<TaxguideType>();
	private List<TaxguideType> result_more = new ArrayList<TaxguideType>();
	private RelativeLayout rl_load;//加载
	private int page = 1;
	private String action;
	String mId = "";
	String mType = "";
	private Map<String, Object> map = new HashMap<String, Object>();
	
	
	private TaxGuideAdapter mAdapter;
	View v;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
		// A fragment the system recreated has only its arguments: its map comes back from them.
		if (map.isEmpty()) for (String key : getArguments().keySet()) map.put(key, getArguments().getString(key));
		// Read after init() and before getDate(), because the worker thread puts guideTypeCode
		// into the request.
		guideTypeCode=map.get("code").toString();
		page = 1;
		result.clear(); 
		listview.setDivider(null);// 去掉listview分割线
		listview.setVerticalScrollBarEnabled(false);// 去掉listview滚动条
		rl_load.setVisibility(View.VISIBLE);
        getDate();
        //列表点击事件
      	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      		@Override
      		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
      			// The row the list shows (its position 0 is the refresh header); result is
      			// empty while a refresh is on its way.
      			String mId = ((TaxguideType) arg0.getItemAtPosition(arg2)).getId();
      			String title = ((TaxguideType) arg0.getItemAtPosition(arg2)).getName();	
      			Intent mIntent = new Intent();
      			mIntent.putExtra("mId",mId );
      			mIntent.putExtra("title",title );
      			mIntent.setClass(getActivity(),TaxGuideDetialActivity.class);// 打开新的Activity   
      			startActivity(mIntent);
      			getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
      		}					
      	});	
        //刷新
      	listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
      			@Override
      			public void onRefresh() {
      				result.clear(); 
      				page = 1;
      				// Clearing result and resetting page to 1 makes showPage build a new adapter
      				// instead of only notifying the old one.
      				getDate();
      			}
      	 });
      	 listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
      			@Override
      			public void onLoadMore() {
      				// The page number grows even if the load fails or returns nothing, so the next
      				// load asks for the page after it.
      				page ++ ;
      				getDate();
      			}
      	 });
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		    // Kept in v so init() can find child views; init() therefore only works after this has
		    // run.
		    v = inflater.inflate(R.layout.taxguide, null);
			return v;
	}
	private void init() {
		listview = (CustomListView) v.findViewById(R.id.newremind_listview);
		rl_load = (RelativeLayout)v.findViewById(R.id.more_RelativeLayout);
	}
	private String guideTypeCode;
	/**
	 * Runs the request on a new thread; showPage appends the page to result (and to the adapter's
	 * copy) on the main thread.
	 */
	private void getDate() {
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Cleared before the request so a slow response cannot leave an earlier page's
				// items to be appended again.
				result_more.clear();
				String url = ZTApplication.getHttpPath("getServTaxguideItemList");
				StringBuffer mBuffer = new StringBuffer();
				mBuffer.append(url);
				mBuffer.append("&");
				mBuffer.append("page=");
				mBuffer.append(String.valueOf(page));
				mBuffer.append("&");
				mBuffer.append("guideTypeCode=");
				mBuffer.append(guideTypeCode);
				result_more = JsonService.getTaxguideType("http://mobile.taxportal.example:8070/mobile/"
						+ HttpUrl.SERVICE_PATH, mBuffer.toString());
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		});
		mThread.start();
	}
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only the "done1" message triggers the UI update; any other obj is ignored.
			if (msg.obj.equals("done1")) {
				myHandler.post(showPage);
			}
		}
	};
	/*
	 * 从主线程中更新銮幕 由上面的mThread过来 处理完毕的JSON解析的数据在UI中显示
	 */
	Runnable showPage = new Runnable() {
		@Override
		public void run() {
				rl_load.setVisibility(View.GONE);
				listview.onRefreshComplete();
				listview.onLoadMoreComplete();
				result.addAll(result_more);
				// Page 1 creates a new adapter on result; later pages reuse mAdapter, which exists
				// only after a page-1 load has finished.
				if(page == 1) {
					mAdapter = new TaxGuideAdapter(getActivity(),result);
					listview.setAdapter(mAdapter);
				}else {
					mAdapter.mBusiness.addAll(result_more);
					mAdapter.notifyDataSetChanged();
				}
		}		
	};


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}
}
