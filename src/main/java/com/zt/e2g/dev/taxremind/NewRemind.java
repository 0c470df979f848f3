/*
 * Shows a paged list of reminder rows in a sticky-header list with pull-to-refresh and load-more.
 * onCreateView reads the action from preferences and requests page 1. getDate fetches a page on a
 * background thread and posts it to myHandler, which drops stale pages and runs showPage on the UI
 * thread to merge the rows into result and the adapter. page is the shared cursor: onRefresh
 * resets it to 1 and onLoadMore increments it before each fetch. Tapping a row stores its id and
 * type, and onItemClicked opens a detail screen chosen by that type.
 */
package com.zt.e2g.dev.taxremind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zt.e2g.dev.AddressBook.StickyListHeadersListView;
import com.zt.e2g.dev.activity.ContentDetial;
import com.zt.e2g.dev.activity.DetialFragment;
import com.zt.e2g.dev.adapter.TaxRemindAdapter;
import com.zt.e2g.dev.bean.AllTitle;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.sx.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewRemind extends Fragment implements StickyListHeadersListView.IXListViewListener {
	private  List<AllTitle> result =new ArrayList<AllTitle>();
	/**
	 * Rows of the latest accepted reply, replaced by each message myHandler lets through.
	 */
	private List<AllTitle> result_more = new ArrayList<AllTitle>();
    private TaxRemindAdapter adapter;
	/**
	 * One-based number of the page last requested; myHandler compares each reply's page against
	 * it.
	 */
	private int page=1;

	private RelativeLayout rl_load;
	/**
	 * Static, so the position restored from saved state is shared by every NewRemind instance in
	 * the process.
	 */
	private static int firstVisible;
	private StickyListHeadersListView listview;
	private String action;
	View v ;
	String mId="";
	String mType="";
	private static final String KEY_LIST_POSITION = "KEY_LIST_POSITION";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			v = inflater.inflate(R.layout.newremind,null);
			init();

			listview.setDivider(null);

			// Falls back to getRemiItemList when the preference is unset; every fetch builds its
			// path from this action.
			action= PreferenceUtils.getPrefString(getActivity(), "first_action", "getRemiItemList");

			initListDate(savedInstanceState);
			// Clearing rows and resetting page before getDate makes the first reply take the
			// page-1 path in showPage, which builds the adapter.
			result.clear();
			rl_load.setVisibility(View.VISIBLE);
			page=1;
			getDate();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// List positions run two ahead of result indices, so position 2 maps to
					// result[0]; a position past result.size(), such as a footer row, maps to the
					// last row instead.
					if(position>result.size()){
						mId=result.get(result.size()-1).getId();
						mType=result.get(result.size()-1).getType();
					}
					else{
						mId=result.get(position-2).getId();
						mType=result.get(position-2).getType();
					}
					onItemClicked();
				}
			});
         return v;
	}

/**
 * Restores the saved first visible position only when the fragment is recreated with state.
 */
public void initListDate(Bundle savedInstanceState) {  
    if (savedInstanceState != null) {  
        firstVisible = savedInstanceState.getInt(KEY_LIST_POSITION);  
    }  
} 

@Override
public void  onSaveInstanceState(Bundle outState){
	super.onSaveInstanceState(outState);
	outState.putInt(KEY_LIST_POSITION,firstVisible);
}
	private void init() {
		 listview= (StickyListHeadersListView) v.findViewById(R.id.newremind_listview);
		 rl_load = (RelativeLayout) v.findViewById(R.id.more_RelativeLayout);
		 listview.setOnScrollListener(new onScrollClick());
		 listview.setVisibility(View.VISIBLE);
		 // Both pull gestures are enabled and call back onRefresh and onLoadMore through the
		 // listener set on the next line.
		 listview.setPullRefreshEnable(true);
		 listview.setPullLoadEnable(true);
		 listview.setXListViewListener(this);	
	}

	/**
	 * Built on the thread that creates the fragment, so messages posted from fetch threads are
	 * handled on that thread, where views may be touched.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A page past the current one was asked for before a refresh went back to page 1.
			if (msg.arg1 <= page) {
			// The rows come from the fetch thread, and arg1 carries the page they belong to.
			result_more = (List<AllTitle>) msg.obj;
			showPage.run();
			}
		}

	};
	Runnable showPage = new Runnable() {
		@Override
		public void run() {
			// A reply can arrive after the fragment has left its activity; without this check,
			// building the adapter and showing toasts would have no context.
			if (getActivity() == null) {
				return;
			}
			// Stops whichever pull indicator is spinning before the rows are merged.
			onLoad();
			rl_load.setVisibility(View.GONE);
			// Page 1 replaces the rows shown, and the adapter hears of it at once.
			if(page==1){
				result.clear();
				if(adapter!=null)
					adapter.notifyDataSetChanged();
			}
			if(result_more.size()>0){
				result.addAll(result_more);
				// Page 1 (or the first rows to arrive) builds a fresh adapter over result, and later
				// pages only notify, so result must keep the same list object that adapter holds.
				if(page==1||adapter==null){
					adapter = new TaxRemindAdapter(getActivity(), result);
					listview.setAdapter(adapter);
					listview.setDrawingListUnderStickyHeader(true);
				}
				else{
					adapter.notifyDataSetChanged();
				}
			}else{
				// An empty page 1 means no data at all, and an empty later page means the end of
				// the list; page keeps its incremented value either way, so the next load-more
				// asks for the page after it.
				if(page==1){
					ToastUtil.showToast(getActivity(), "未查询到数据");
				}else{
					ToastUtil.showToast(getActivity(), "没有更多数据了");
				}
			}


		}
	};
	/**
	 * Each call starts its own thread with the current page number; its rows and that page go
	 * back in the message, so overlapping refresh and load-more calls keep their own rows.
	 */
	private void getDate() {
		// Copied to a final local so the thread asks for the page current at call time, even if
		// page changes before the thread runs.
		final int mPage = page;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query is the action's base path plus the page, for example "&page=3" when
				// mPage is 3.
				String params =ZTApplication.getHttpPath(action)
						+ "&"+ "page="+ String.valueOf(mPage);
				Message msg = new Message();
				// The network call blocks this background thread, not the UI thread.
				msg.obj =JsonService.getTiXinZuiXin(getActivity(), "http://app-server.example:8070/mobile/"+ HttpUrl.REMI_PATH, params);
				msg.arg1 = mPage;
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Each known type stores the detail title, module id and replay preferences, then opens
	 * ContentDetial with that type's action; any other type also stores new_id and opens
	 * DetialFragment. Types are compared case-sensitively, and mType must not be null.
	 */
	private void onItemClicked() {
		if(mType.equals("risk")){
			Intent mRisk = new Intent();
			mRisk.setClass(getActivity(), ContentDetial.class);
			mRisk.putExtra("action", "getRemiRiskData");
			mRisk.putExtra("mId", mId);
			PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "我的风险");
			Constant.replayPreference(getActivity(), mId, "getRemiRiskData","appRemiService?");
			PreferenceUtils.setPrefString(getActivity(), "extModuleId", "1001");
			startActivity(mRisk);
			getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in,R.anim.zt_base_slide_remain);
		}else if(mType.equals("task")){
			PreferenceUtils.setPrefString(getActivity(), "extModuleId", "1002");
			Intent mTask = new Intent();
			mTask.setClass(getActivity(), ContentDetial.class);
			mTask.putExtra("action", "getRemiTaskData");
			Constant.replayPreference(getActivity(), mId, "getRemiTaskData","appRemiService?");
			mTask.putExtra("mId", mId);
			PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "我的任务");
			startActivity(mTask);
			getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in,R.anim.zt_base_slide_remain);
		}else if(mType.equals("notice")){
			PreferenceUtils.setPrefString(getActivity(), "extModuleId", "1003");
			Intent mNotice = new Intent();
			mNotice.setClass(getActivity(), ContentDetial.class);
			mNotice.putExtra("action", "getRemiNoticeData");
			PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "我的通知");
			Constant.replayPreference(getActivity(), mId, "getRemiNoticeData","appRemiService?");
			mNotice.putExtra("mId", mId);
			startActivity(mNotice);
			getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in,R.anim.zt_base_slide_remain);
		}else if(mType.equals("publicnotice")){
			PreferenceUtils.setPrefString(getActivity(), "extModuleId", "1004");
			Intent mPublicnotice = new Intent();
			mPublicnotice.setClass(getActivity(), ContentDetial.class);
			mPublicnotice.putExtra("action", "getRemiPublicNoticeData");  
			mPublicnotice.putExtra("mId", mId);
			Constant.replayPreference(getActivity(), mId, "getRemiPublicNoticeData","appRemiService?");
		    startActivity(mPublicnotice);
		    PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "公示公告");
		    getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in,R.anim.zt_base_slide_remain);
		}
		else{
			Intent mIntent = new Intent();
			PreferenceUtils.setPrefString(getActivity(), "extModuleId", "5000");
			PreferenceUtils.setPrefString(getActivity(), "new_id", mId);
			mIntent.setClass(getActivity(), DetialFragment.class);
			mIntent.putExtra("mId", mId);			
		    PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "最新提醒");
			Constant.replayPreference(getActivity(), mId, "getRemiItemList","appRemiService?");
			startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain); 
		}
	}

	@Override
	public void onRefresh() {
	       SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	        Date curDate =  new Date(System.currentTimeMillis());
			@SuppressWarnings("unused")
			String date = sDateFormat.format(curDate);
			// Resetting page before fetching makes showPage replace the rows, and makes myHandler
			// ignore replies for higher pages still in flight.
			page=1;
			getDate();
	}
	@Override
	public void onLoadMore() {  
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date curDate =  new Date(System.currentTimeMillis()); 
		sDateFormat.format(curDate); 
		// Incremented before fetching, so page names the page now requested; after page 2 is
		// shown, one pull asks for page 3.
		page++;
		getDate();
	}
	/**
	 * Runs for every reply, whichever gesture started it, so it stops both indicators and sets the
	 * refresh time to now as yyyy-MM-dd hh:mm:ss on a 12-hour clock.
	 */
	private void onLoad() {  
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");  
        Date curDate =  new Date(System.currentTimeMillis());
		String date = sDateFormat.format(curDate);   
        listview.stopRefresh();  
        listview.stopLoadMore();  
        listview.setRefreshTime(date);  
    } 
   /**
    * Records the first visible row as the list scrolls, keeping it in this listener's own field.
    */
   class onScrollClick implements AbsListView.OnScrollListener{

		 private int firstVisible;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			firstVisible = firstVisibleItem;
			}
   } 

}
