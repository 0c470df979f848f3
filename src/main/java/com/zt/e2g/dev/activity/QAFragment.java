/*
 * Shows a pull-to-refresh list of QA items, taken ten at a time from the in-memory list mMsg.
 * onCreate binds the header, the back button and swipe-to-finish, then builds the first page with
 * getTenData and hands it to a QAAdapter. Refresh and load-more gestures call loadData, which
 * rebuilds templist on a worker thread, waits two seconds and posts it to mHandler. The handler
 * swaps the adapter's list on the main thread and ends the list's refresh or load state. Item taps
 * reach the same handler from the adapter and open QADetialActivity.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.e2g.dev.adapter.QAAdapter;
import com.zt.e2g.dev.bean.QA;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.view.CustomListView;
import com.zt.e2g.dev.view.SildingFinishLayout;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;

public class QAFragment extends Activity {
	
	 /**
	  * Context given to the adapter and to the detail Intent; the second constructor lets another
	  * Activity fill this role.
	  */
	 private Activity mActivity = this;
	 private CustomListView mListview;
	 private QAAdapter mAdapter;
	 private List<QA> list;
	 private ImageView mBack;
	 private TextView mQATitle;
	 private List<QA> mMsg = new ArrayList<QA>();
	 /**
	  * Codes the worker posts to mHandler so it knows whether to end load-more or refresh.
	  */
	 private static final int LOAD_DATA_FINISH = 1002;
	 private static final int REFRESH_DATA_FINISH = 1003;
	 private List<QA> templist = null;
	 /**
	  * Start index of the next page in getTenData's ten-per-page branch; it only moves forward
	  * when a full page of ten is cut.
	  */
	 private int pageOffset = 0;
	 /**
	  * Page size that loadMore checks against before taking a full page.
	  */
	 private int mCount = 10;
	 public QAFragment() {
		super();
		
	 }

	 public QAFragment(Activity mActivity) {
		super();
		this.mActivity = mActivity;
	 }
	
	
	 protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_listview_frame);
		ScreenManager.pushAddActivity(this);
		initView();
		initData();
	 }
	 public void initView() {
		String mTitle = getIntent().getStringExtra("mTitle");
		mListview = (CustomListView) findViewById(R.id.left_detial_listview);
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mQATitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mBack.setOnClickListener(btnClick);
		mQATitle.setText(mTitle);
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.left);
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			
			@Override
			public void onSildingFinish() {
				QAFragment.this.finish();
			}
		});//实现左右滑动效果
	 }

	 public void initData() {
		
		getTenData();
		// The adapter is given templist itself. Refresh and load-more build a new templist on their
		// worker, which the handler then gives the adapter.
		mAdapter = new QAAdapter(mActivity, mHandler, templist);
		mListview.setAdapter(mAdapter);
		mListview.setOnRefreshListener(new CustomListView.OnRefreshListener() { //刷新
			@Override
			public void onRefresh() {
				// 加载数据
				loadData(0);
			}
		});
		mListview.setOnLoadListener(new CustomListView.OnLoadMoreListener() { //加载更多

			@Override
			public void onLoadMore() {
				// 加载更多数据
				loadData(1);
			}
		});
	}
	 /**
		 * 处理结果信息
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only item-click messages carry this bundle; for load and refresh messages
				// mRuBean is null and is not used.
				Bundle data = msg.getData();
				QA mRuBean = (QA) data.getSerializable("lidata");
				switch (msg.what) {
				case QAAdapter.CLICK_INDEX_ITEM:
					onItemClicked(msg.arg1, mRuBean);
					break;
				case LOAD_DATA_FINISH:
					if(mAdapter != null) {
						// msg.obj is the templist built by the worker; every assignment to
						// templist creates an ArrayList, so the cast holds.
						mAdapter.list = (ArrayList<QA>) msg.obj;
						mAdapter.notifyDataSetChanged();
					}
					mListview.onLoadMoreComplete();
					break;
				case REFRESH_DATA_FINISH:
					if(mAdapter != null) {
						mAdapter.list = (ArrayList<QA>) msg.obj;
						mAdapter.notifyDataSetChanged();
					}
					mListview.onRefreshComplete();
					
					break;
				default:
					break;
				}
			}
		};

	 private void onItemClicked(int position, QA mRuBean) {
		 
		 Intent mIntent = new Intent();
		 mIntent.putExtra("mTitle", "问题咨询");
		 mIntent.setClass(mActivity, QADetialActivity.class);
		 startActivity(mIntent);
		 overridePendingTransition(R.anim.zt_base_slide_right_in,
					R.anim.zt_base_slide_remain);
		 
	 }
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
				default:
					break;
				}
			}
		};
	 
	 /**
	  * Example with 25 items and pageOffset 0: it adds 0..9, stops at i=10 and sets pageOffset to
	  * 10. The next call adds 10..19 and sets it to 20. A third call adds 20..24, never reaches
	  * 30, and leaves pageOffset at 20.
	  */
	 public List<QA> getTenData() {
			
			// Clearing instead of reallocating keeps the same list instance the adapter may
			// already hold.
			if(templist == null) { //判断list集合是否为null，如果为空，new的对象
				templist = new ArrayList<QA>();
			}else {
				templist.clear();
			}
			// With fewer than ten items it copies them all and leaves pageOffset unchanged.
			if(mMsg.size()<10) { //判断集合中的数据如果小于10，则执行此循环中的语句
				for (int i=0; i<mMsg.size();i++) {
					QA homeMessages = mMsg.get(i);
					templist.add(homeMessages);
				}
			}else {
				for (int i=pageOffset; i<mMsg.size();i++) {
					if (i>= pageOffset+10) { //当i的值大于或等于pageoffest+10的时候，跳出循环
						pageOffset = i; //并把pageoffst的值 赋值为i的值
						return templist;
					}
					QA homeMessages = mMsg.get(i);
					templist.add(homeMessages);
				}
			}
			return templist;
		 }
		 /***
		  * 
		  * 类描述：下拉加载数据
		  */
		 public List<QA> pullMore() {
				
				// Always rebuilds the first ten items from index 0. The list field is reused, so
				// loadData copies the result into a fresh templist.
				if ( list == null) {
					list = new ArrayList< QA>();
				}else {
					list.clear();
				}
				for (int i=0; i<mMsg.size();i++) {
					if (i>= 0 + 10) { //每次加载数据10条，如果要改变加载数据的条数，只要改变此处数值即可
						return list;
					}
					QA homeMessages = mMsg.get(i);
					list.add(homeMessages);
				}
			
				return list;
		}
	 /**
		 * 上拉加载数据
		 */
		public List<QA> loadMore() {

			// Starts from the count already shown and copies templist first, so the adapter's
			// current list is not changed on the worker thread. Example with 25 items: count 10
			// gives 20 <= 25, adds 10..19 and returns at i=20. Count 20 gives 30 > 25, so it adds
			// the rest, 20..24.
			int count = mAdapter.getCount();
			templist = new ArrayList<QA>(templist);
			if (count + mCount <= mMsg.size()) {
				for (int i = count; i <= count + 10; i++) {
					if (i >= count + 10) {
						return templist;
					}
					QA homeMessages = mMsg.get(i);
					templist.add(homeMessages);
				}
			} else {
				for (int i = count; i < mMsg.size(); i++) {
					QA homeMessages = mMsg.get(i);
					templist.add(homeMessages);
				}
			}

			return templist;

		}
	 
	 /**
	  * Type 0 refreshes and type 1 loads more; any other type changes nothing and posts nothing.
	  */
	 public void loadData(final int type) {
			
			new Thread(){
				public void run() {
					switch(type) {
					case 0:
						templist = new ArrayList<QA>(pullMore());
						break;
					case 1:
						loadMore();
						break;
					}
					
					try {
						// If the sleep is interrupted, the trace is printed and the result is
						// still posted.
						sleep(2000); //休眠2秒钟
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (type == 0) {
						// obtainMessage puts templist in msg.obj for the handler.
						Message message = mHandler.obtainMessage(REFRESH_DATA_FINISH,templist);
						mHandler.sendMessage(message);
					}else if (type == 1) {
						Message message = mHandler.obtainMessage(LOAD_DATA_FINISH,templist);
						mHandler.sendMessage(message);
					}
				};
			}.start();
			
		}
	 public void onBackPressed() {
		super.onBackPressed();
		// 0 means no enter animation for the screen coming back.
		overridePendingTransition(0,
				R.anim.zt_base_slide_right_out);
	 }


}
