/*
 * Shows a paged list of consultation questions fetched from the server, with pull-to-refresh and
 * load-more. getInterData fetches the current page on a worker thread into result_more and signals
 * myHandler. myHandler posts showPage, which merges that page into result and either builds the
 * adapter or refreshes it. onRefresh and the opinion broadcast clear result and reset page to 1
 * before fetching, while onLoadMore advances page. Tapping a row stores the reply keys in
 * preferences and opens the detail screen for that item's id.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.e2g.dev.AddressBook.StickyListHeadersListView;
import com.zt.e2g.dev.adapter.TaxRemindAdapter;
import com.zt.e2g.dev.bean.AllTitle;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.sx.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//问题咨询界面
public class ProblemConsultActivity extends Activity implements StickyListHeadersListView.IXListViewListener{
	private ImageView mBack;
	private StickyListHeadersListView mListview;
	private TextView mSendMessage;
	private RelativeLayout rl_load;
	private Activity mActivity = this;
	private String second_action;
	private TextView tv_title;
	private String actions;
	private TaxRemindAdapter mAdapter;
	/**
	 * Restored in initListDate and written back in onSaveInstanceState; the scroll listener
	 * updates its own field of the same name, not this one.
	 */
	private static int firstVisible;  
	private static final String KEY_LIST_POSITION = "KEY_LIST_POSITION";
	/**
	 * One-based page number sent as "page=" with each request; reset to 1 by refresh and
	 * broadcast, incremented by load-more.
	 */
	private int page = 1;
	/**
	 * All rows loaded so far across pages; the adapter is built over this list, so clearing or
	 * appending here changes what the list shows.
	 */
	private List<AllTitle> result = new ArrayList<AllTitle>();
	/**
	 * Holds only the latest fetched page; replaced by each fetch before showPage appends it to
	 * result.
	 */
	private List<AllTitle> result_more = new ArrayList<AllTitle>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//无标题
	  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.problemconsult);
	  ScreenManager.pushAddActivity(this);
	  initListDate(savedInstanceState);
	  IntentFilter intentFilter = new IntentFilter();
	  intentFilter.addAction("cn.opinion.broadcast");
	  MyBroadcastReciver reciver = new MyBroadcastReciver();
	  // The receiver unregisters itself after its first delivery, so it only reacts once per
	  // screen instance.
	  registerReceiver(reciver, intentFilter);
	  initView();
	  // The loading overlay stays visible until showPage hides it after the first response.
	  rl_load.setVisibility(View.VISIBLE);
	  getInterData();
	  
	  mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			AllTitle data;
			// Positions are shifted by 2 to index into result, and an index past the end falls
			// back to the last row: position 12 with 10 rows gives i = 10, so result.get(9) is
			// used.
			int i = position - 2;
			Intent mIntent = new Intent();																											
			if(i >= result.size()){
				data = result.get(result.size() - 1);
			}else{
				data = result.get(i);
			}
			String mId = data.getId();
			mIntent.putExtra("mId", mId);
			mIntent.putExtra("action", second_action);
			mIntent.setClass(mActivity, ProblemConsultDetial.class);
			//用于接收答复成功后刷新数据
			PreferenceUtils.setPrefString(mActivity, "reply_id", mId);
			PreferenceUtils.setPrefString(mActivity, "reply_action", second_action);
			PreferenceUtils.setPrefString(mActivity, "reply_type", "appInteService?");
			startActivity(mIntent);
			overridePendingTransition(R.anim.zt_base_slide_right_in,  
	                R.anim.zt_base_slide_remain); 
			
		}
	  });
	}

	/**
	 * Only restores when a saved bundle exists; on a fresh launch the static value is left as it
	 * was.
	 */
	public void initListDate(Bundle inState) {
        if(inState != null){
            firstVisible = inState.getInt(KEY_LIST_POSITION);
        }
    }
	
	@Override  
    public void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
        outState.putInt(KEY_LIST_POSITION, firstVisible);  
    }
	//初始化
	public void initView(){
		Intent mIntent = getIntent();
		String mTitles = mIntent.getStringExtra("mTitle");
		actions = mIntent.getStringExtra("action");
		String userType = PreferenceUtils.getPrefString(mActivity, "userType", "");
		// Read from preferences rather than the intent, and passed on as the detail screen's
		// "action".
		second_action = PreferenceUtils.getPrefString(mActivity, "hudong_action", "");
		mListview = (StickyListHeadersListView)findViewById(R.id.problemconsult_listview);
		mListview.setOnScrollListener(new onScrollClick()); 
		mListview.setVisibility(View.VISIBLE);
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(true);
		//设置监听器
		mListview.setXListViewListener(ProblemConsultActivity.this);
		mBack = (ImageView)findViewById(R.id.zt_detial_head_layout_back);
		mSendMessage = (TextView)findViewById(R.id.zt_detial_message);
		tv_title = (TextView)findViewById(R.id.zt_detial_head_layout_text);
		rl_load = (RelativeLayout)findViewById(R.id.more_RelativeLayout);
		tv_title.setText("问题咨询");
		//判断是否显示发送按钮
		if(Integer.valueOf(userType) == 1){
			mSendMessage.setVisibility(View.VISIBLE);
		}else{
			mSendMessage.setVisibility(View.GONE);
		}
		mSendMessage.setText(getResources().getString(R.string.zt_zi_xun).toString());
		mBack.setOnClickListener(btnClick);
		mSendMessage.setOnClickListener(btnClick);															
	}
	//请求数据
	public void getInterData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Cleared first, then the field is reassigned with the new page's rows.
				result_more.clear();
				// For page 3 this is the path from getHttpPath(actions) followed by "&page=3".
				String httpPath = ZTApplication.getHttpPath(actions)+"&" + "page=" + page;
				result_more = JsonService.getSheShuiTX_RW("http://mobile.service.example:8070/mobile/"
						 + HttpUrl.FIRST_PATH, httpPath, "");
				Message msg = new Message();
				// The string "done1" marks a finished fetch; handleMessage compares against it
				// with equals.
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	//写一个Handler用来接收子线程传递的消息  
    Handler myHandler = new Handler(){  
        public void handleMessage(Message msg) {  
            // showPage is queued on the main thread, so all list and adapter changes happen there.
            if(msg.obj.equals("done1")){  
            	//把runnable对象放入主线程的队列中  
                myHandler.post(showPage);  
            }  
        };  
    };  
    Runnable showPage = new Runnable() {
		@Override
		public void run() {
			// Stops both the pull-down and load-more indicators whatever the result, so neither
			// stays spinning on an empty page.
			onLoad();
			rl_load.setVisibility(View.GONE);
			// A new adapter is built on page 1 or when none exists yet; later pages append to
			// result and just notify. After a refresh, result was cleared and page is 1, so the
			// list is rebuilt.
			if(result_more.size() > 0){
				result.addAll(result_more);
				if(page == 1 || mAdapter == null){
					mAdapter = new TaxRemindAdapter(ProblemConsultActivity.this, result);
					mListview.setAdapter(mAdapter);
					mListview.setDrawingListUnderStickyHeader(true);
				}else{
					mAdapter.notifyDataSetChanged();
				}
				 
			}else{
				// An empty first page means nothing was found, while an empty later page means the
				// end of the data. In the second case page stays advanced.
				if(page == 1){
					ToastUtil.showToast(ProblemConsultActivity.this, "未查询到数据");
				}else{
					ToastUtil.showToast(ProblemConsultActivity.this, "没有更多数据了");
				}
			}
		}
	};
	//按钮点击事件
	 public View.OnClickListener btnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.zt_detial_message:
					// Sets the preferences the compose screen reads: tag 2, plus the action used
					// to load question types and the action used to submit.
					PreferenceUtils.setPrefInt(mActivity, "SENDMESSAGE_TAG", 2);
					Intent mIntent = new Intent();
					mIntent.setClass(mActivity, QuestionConsulting.class);
					mIntent.putExtra("sendmessage_title", "我要咨询");
					PreferenceUtils.setPrefString(mActivity, "type_action", "getInteQuestionItemTypeList");
					PreferenceUtils.setPrefString(mActivity, "action", "getReleaseInteQuestionItem");
					startActivity(mIntent);
					overridePendingTransition(R.anim.zt_base_slide_right_in,  
				                R.anim.zt_base_slide_remain); 
					break;
				case R.id.zt_detial_head_layout_back:
					finish();
					overridePendingTransition(R.anim.zt_back_left_in,  
			                R.anim.zt_back_right_out);  
					break;
				default:
					break;
				}
			}
	 };

	/**
	 * Records the first visible row into its own field on every scroll.
	 */
	class onScrollClick implements AbsListView.OnScrollListener {

		private int firstVisible;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstVisible = firstVisibleItem;
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
	@Override
	public void onRefresh() {
		// Clearing before the fetch makes the first page replace the list instead of appending to
		// it.
		result.clear();
		page = 1;
		getInterData();
		
	}
	@Override
	public void onLoadMore() {
		// Advanced before the fetch and not rolled back on an empty reply, so the next load-more
		// requests the following page.
		page++;
		getInterData();
	}
	private void onLoad() {
		// Uses the 12-hour "hh" field; the formatted time is shown as the last refresh time.
		SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");       
		Date curDate=new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime(str);
	}
	
	//广播
	private class MyBroadcastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The opinion broadcast reloads the list from page 1 after clearing the old rows.
			if(intent.getAction().equals("cn.opinion.broadcast")){
				result.clear();
				page = 1;
				getInterData();
			}
			// Runs for any delivered intent, so later broadcasts are no longer received by this
			// screen.
			context.unregisterReceiver(this);
		}
	}
}
