/*
 * Shows a paged list of AllTitle items under a title taken from the launching Intent, and opens
 * QADetialActivity with an item's title when one is tapped. Pages are cut from mMsg into templist:
 * getTenData builds the first page, pullMore rebuilds up to ten items on pull-to-refresh, and
 * loadMore appends the next slice. loadData does that cutting on a worker thread, waits two
 * seconds, then posts the list to mHandler, which swaps it into the adapter and ends the list's
 * refresh or load-more state on the UI thread. initView must run before initData, which uses
 * mListview.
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

import com.zt.e2g.dev.adapter.NotifyChildDetialAdapter;
import com.zt.e2g.dev.bean.AllTitle;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.view.CustomListView;
import com.zt.e2g.dev.view.SildingFinishLayout;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;

public class FirstTitleActivity extends Activity {
	private NotifyChildDetialAdapter mAdapter;
	/**
	 * Source for every page; the page methods copy its elements by index and never change it.
	 */
	private List<AllTitle> mMsg = new ArrayList<AllTitle>();
	private CustomListView mListview;
	private Activity mActivity = this;
	private ImageView mBack;
	private TextView mTitle;
	private static final int LOAD_DATA_FINISH = 1004;
	private static final int REFRESH_DATA_FINISH = 1005;
	/**
	 * The list handed to the adapter; getTenData refills it in place, while loadData replaces it
	 * with a new list each time.
	 */
	private List<AllTitle> templist = null;
	/**
	 * Start index of the next getTenData page, moved on only when items remain past the current
	 * ten.
	 */
	private int pageOffset = 0;
	private int mCount = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView, since window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_listview_frame);
		ScreenManager.pushAddActivity(this);
		initView();
		initData();
	}
	
	public void initView(){
		String mTitles = this.getIntent().getStringExtra("mTitle");
		mListview = (CustomListView) this.findViewById(R.id.left_detial_listview);
		mBack = (ImageView) this.findViewById(R.id.zt_detial_head_layout_back);
		mTitle = (TextView) this.findViewById(R.id.zt_detial_head_layout_text);
		
		mBack.setOnClickListener(btnClick);
		mTitle.setText(mTitles);
		 SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout)this.findViewById(R.id.left);
		    mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

				@Override
				public void onSildingFinish() {
					FirstTitleActivity.this.finish();
				}
			});
	}
	
	public void initData(){
		getTenData();
		mAdapter = new NotifyChildDetialAdapter(mActivity,  mHandler, templist);
		mListview.setAdapter(mAdapter);
	
		mListview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
                
	            @Override
	            public void onRefresh() {
	            	 loadData(0);
	                
	            }
	        });
		
		 mListview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
	            
	            @Override
	            public void onLoadMore() {
	            	loadData(1);
	                
	            }
	        });
	}
	
	 private Handler mHandler = new Handler() {
	        @SuppressWarnings("unchecked")
			@Override
	        public void handleMessage(Message msg) {
	        	 // Read for every message, but only the item click case uses it; load and refresh
	        	 // messages carry their list in msg.obj instead.
	        	 AllTitle data  = (AllTitle) msg.getData().getSerializable("lidata");
	             switch (msg.what) {                 
	             case LOAD_DATA_FINISH:
	            	 if (mAdapter != null) {
	                        // msg.obj is templist itself: the list getTenData filled, or the new one
	                        // a loadData worker built, which the adapter holds from here on.
	                        mAdapter.mAllTitles = (ArrayList<AllTitle>) msg.obj;
	                        mAdapter.notifyDataSetChanged();
	                    }
	                    mListview.onLoadMoreComplete();
	                 break;
	             case REFRESH_DATA_FINISH:
	            	 if (mAdapter != null) {
	                        mAdapter.mAllTitles = (ArrayList<AllTitle>) msg.obj;
	                        mAdapter.notifyDataSetChanged();
	                    }
	                    mListview.onRefreshComplete();
	            	 break;
	             case NotifyChildDetialAdapter.CLICK_INDEX_ITEM:
	            	 // arg1 holds the tapped position, passed on together with the item from the
	            	 // message bundle.
	            	 onItemClicked(msg.arg1, data);
	            	 break;
	             }
	        }   
	    };
	    
	    private void onItemClicked(int position, AllTitle data) {
	    	// Only the title is passed on, under the "mQ" extra.
	    	String mQ = data.getTitle();
	    	Intent mIntent = new Intent();
	    	mIntent.putExtra("mQ", mQ);
    		mIntent.setClass(mActivity, QADetialActivity.class);
    		startActivity(mIntent);
    		this.overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain); 
	    }
	    

	    /** 回退 */
		public View.OnClickListener btnClick =  new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								
								case R.id.zt_detial_head_layout_back:
									FirstTitleActivity.this.finish();
									FirstTitleActivity.this.overridePendingTransition(R.anim.zt_back_left_in, R.anim.zt_back_right_out);
									break;
								default:
									break;		
								}
							}
			};
	
	    /** 显示10条数据 适合一般情况*/
		public List<AllTitle> getTenData() {
				// Refills one list, so the adapter built in initData sees the new page through the
				// same reference.
				if (templist == null) {
					templist = new ArrayList<AllTitle>();
				} else {
					templist.clear();
				}
				
				// With fewer than ten items the whole list is shown and pageOffset is left alone.
				if(mMsg.size() < 10){
					for (int i= 0; i < mMsg.size(); i++) {
						AllTitle homeMessages = mMsg.get(i);
						templist.add(homeMessages);
					}	

				}else{
					// Example with 25 items and pageOffset 0: indices 0 to 9 are copied and at i =
					// 10 pageOffset becomes 10; the next call copies 10 to 19 and sets 20; the
					// call after that copies 20 to 24, the loop ends without a break, and
					// pageOffset stays 20. With exactly 10 items the break is never reached, so
					// pageOffset stays 0.
					for (int i = pageOffset; i < mMsg.size(); i++) {
						if (i < pageOffset + 10) {
							AllTitle homeMessages = mMsg.get(i);
							templist.add(homeMessages);
						} else {
							pageOffset = i;
							break;
						}
					}
				}
		
				return templist;
		}
	    
	    /**
	     * 刷新时增加的数据
	     */
	      private List<AllTitle> list;
	  	public List<AllTitle> pullMore() {
	  		// Always starts at index zero, so a refresh goes back to the first ten items however
	  		// many were loaded.
	  		int mSize = 0;
	  		if (list == null) {
	  			list = new ArrayList<AllTitle>();
	  		} else {
	  			list.clear();
	  		}

	  		for (int i = mSize; i < mMsg.size(); i++) {
	  			if (i < 10) {
	  				AllTitle homeMessages = mMsg.get(i);
	  				list.add(homeMessages);
	  			} else {
	  				break;
	  			}
	  		}

	  		return list;
	  	}
		    /**        
		     * 加载更多时增加的数据
		     */
	  	public List<AllTitle> loadMore() {
	  		// The adapter's count marks where the next slice starts, so it must already reflect
	  		// the last posted list.
	  		int offset = mAdapter.getCount();
	  		// A new copy, so the list the adapter is drawing is not changed from the worker
	  		// thread; the handler swaps it in later.
	  		templist = new ArrayList<AllTitle>(templist);
	  			// Example with 25 items: offset 10 gives 20 <= 25, so indices 10 to 19 are added,
	  			// ten in all because i = offset + 10 breaks; offset 20 gives 30 > 25, so the else
	  			// branch adds 20 to 24. The test uses mCount, the loop a literal 10.
	  			if (mCount + offset <= mMsg.size()) {
	  				
	  				for (int i = offset; i <= offset + 10; i++) {
	  					if (i < offset + 10) {
	  						AllTitle homeMessages = mMsg.get(i);
	  						templist.add(homeMessages);
	  					} else {
	  						break;
	  					}
	  				}
	  			}else{
	  				for(int i = offset; i < mMsg.size(); i++){
	  					AllTitle homeMessages = mMsg.get(i);
	  					templist.add(homeMessages);
	  					}
	  			}
	  	
	  	return templist;
	  	}
	  	
	  	/**
	  	 * 线程加载获取数据
	  	 * 
	  	 * @param type
	  	 */
	  	public void loadData(final int type) {
	  		new Thread() {
	  			@Override
	  			public void run() {
	  				switch (type) {
	  				case 0:
	  					 // The copy keeps templist apart from the list field that pullMore reuses.
	  					 templist = new ArrayList<AllTitle>(pullMore());
	  					break;
	  				case 1:
	  					loadMore();
	  					break;
	  				}
	  				try {
	  					// Fixed pause before posting, so the refresh or load indicator shows for
	  					// at least two seconds.
	  					Thread.sleep(2000);
	  				} catch (InterruptedException e) {
	  					e.printStackTrace();
	  				}

	  				// Both branches send templist, a new list the adapter does not hold yet. For
	  				// type 0 it is a copy of the first page pullMore built.
	  				if (type == 0) {
	  					Message message = mHandler.obtainMessage(REFRESH_DATA_FINISH, templist);
	  					mHandler.sendMessage(message);
	  				} else if (type == 1) {
	  					Message message = mHandler.obtainMessage(LOAD_DATA_FINISH, templist);
	  					mHandler.sendMessage(message);
	  				}
	  			}
	  		}.start();
	  	}

		
		/** 恢复 */
		@Override
		public void onResume() {
			super.onResume();

		}
		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			// Replaces the default exit with a slide to the right and no entry animation for the
			// screen beneath.
			this.overridePendingTransition(0, R.anim.zt_base_slide_right_out);
		}
}
