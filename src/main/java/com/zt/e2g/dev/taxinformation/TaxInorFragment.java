/*
 * Shows one information topic as a paged list with pull-down refresh and pull-up load-more, and
 * shows an auto-advancing image carousel only on the tab with one fixed name. Worker threads fetch
 * a list page (getDate) or the carousel entries (getImage). Each thread then sends "done1" or
 * "done2" to myHandler, which posts showPage or showCarousel. The fields page, result, result_more
 * and list_pic are shared between those threads and the handler's runnables. currPage is shared
 * between the scheduled carousel task and the pager. Tapping a row stores detail settings in
 * preferences and opens DetialFragment.
 */
package com.zt.e2g.dev.taxinformation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zt.e2g.dev.activity.DetialFragment;
import com.zt.e2g.dev.adapter.TaxInfor_Adapter;
import com.zt.e2g.dev.home.ChildViewPager;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.GjsonUtil;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.HttpUtils;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.view.MyListView;
import com.zt.e2g.dev.view.PullToRefreshView;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TaxInorFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	private static final String KEY_CONTENT = "TestFragment:Content";
	private String mContent = "???";
	

	/**
	 * The map is kept on the field and, as strings, in the arguments. It must have "isPoliceType"
	 * and "name" entries, or onViewCreated throws. "id" may be left out.
	 */
	public static TaxInorFragment newInstance(Map<String, Object> map) {
		TaxInorFragment fragment = new TaxInorFragment();
		fragment.map=map;
		Bundle args = new Bundle();
		for (String key : map.keySet()) args.putString(key, String.valueOf(map.get(key)));
		fragment.setArguments(args);
		return fragment;
	}
	// instances

	private PullToRefreshView mPullToRefreshView;
	private MyListView listview;
	private TaxInfor_Adapter adapter;
	/**
	 * The adapter is built on this list itself, so clearing or adding here changes what the list
	 * shows after a notify.
	 */
	private List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	/**
	 * Holds the last page parsed on a worker thread. Each request replaces it, and it may be null.
	 */
	private List<Map<String, Object>> result_more = new ArrayList<Map<String, Object>>();
	private RelativeLayout rl;
	/**
	 * A 1-based page number sent to the server. A header refresh resets it to 1, and a footer
	 * refresh adds 1.
	 */
	private int page = 1;
	String mId = "";
	String mType = "";
	private String action;
	
	//图片轮播开始
	private ChildViewPager viewPager;
	private List<ImageView> imageViews;
	private List<ImageView> dotImageViews;
	private ImageView iv_dot;
	DisplayImageOptions options;
	
	View v;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A fragment the system recreated has only its arguments: its map comes back from them.
		if (map.isEmpty()) for (String key : getArguments().keySet()) map.put(key, getArguments().getString(key));
		// Without an "id", infoTopicId stays the empty string and the request sends an empty
		// infoTopicId.
		if(map.get("id")!=null){
			infoTopicId=map.get("id").toString();
		}
		isPoliceType=map.get("isPoliceType").toString();
		name=map.get("name").toString();
		// init runs after name is read, because init uses name to decide whether to show the
		// carousel.
		init();
		page = 1;
		result.clear(); 
		listview.setDivider(null);
		listview.setVerticalScrollBarEnabled(false);
		listview.setFocusable(false);
		mPullToRefreshView.headerRefreshing();
        //列表点击事件
      	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      		@Override
      		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
      			// arg2 indexes result directly, so list positions must match result's order.
      			mId = result.get(arg2).get("id").toString();//通过key值取value
      			onItemClicked();
      		}
      	});
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.taxinfor, null);
		// The display options are shared by every carousel image. RGB_565 uses 2 bytes per pixel
		// instead of ARGB_8888's 4, and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 图片缩放
				.cacheInMemory(true)//是否缓存在内存中
				.cacheOnDisc(true)//是否缓存在本地
				.build();
		return v;
	}

	private void init() {
		mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.taxinfor_pullview);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listview = (MyListView) v.findViewById(R.id.taxinfor_listview);
		rl = (RelativeLayout)v. findViewById(R.id.taxinfor_pager);
		
		viewPager = (ChildViewPager)v. findViewById(R.id.taxinfor_ChildViewPager);
		//===========设置图片轮播开始
		if("最新资讯".equals(name)){
			rl.setVisibility(View.VISIBLE);
			getImage();
		}else{
			rl.setVisibility(View.GONE);
		}
	}
	
	private String infoTopicId="";
	private String name="";
	/**
	 * page and infoTopicId are read when the thread runs, not when getDate is called. With page 3
	 * the query ends "&page=3&infoTopicId=" followed by the id.
	 */
	private void getDate() {
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				result_more.clear();
				String url = ZTApplication.getHttpPath("getInfoItemList");
				StringBuffer mBuffer = new StringBuffer();
				mBuffer.append(url); 
				mBuffer.append("&");
				mBuffer.append("page=");
				mBuffer.append(String.valueOf(page));
				mBuffer.append("&"); 
				mBuffer.append("infoTopicId=");
				mBuffer.append(infoTopicId);
				// This local result is the raw reply text and hides the result list field inside
				// run.
				String result = HttpUtils.sendPostMessage("http://mobile.taxportal.example:8070/mobile/"+ HttpUrl.INFO_PATH, mBuffer.toString(), "utf-8");
				// result_more is replaced, not filled, so showPage checks it for null before
				// using it.
				result_more=GjsonUtil.json2List(result);
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		});
		mThread.start();
	}
	private String isPoliceType = "";
	/**
	 * "done1" leads to the list update and "done2" to the carousel setup. Both runnables are
	 * posted to this same handler, so they run on its thread and never at the same time.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(showPage);
			}else if (msg.obj.equals("done2")) {
				myHandler.post(showCarousel);
			}
		}
	};
	
	/*
	 * 从主线程中更新銮幕 由上面的mThread过来 处理完毕的JSON解析的数据在UI中显示
	 */
	Runnable showPage = new Runnable() {
		@Override
		public void run () {
			// The screen was left before the reply came: there is no list to fill.
			if (getView() == null) return;
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
			// An empty or null response adds nothing; on page 1 the list keeps its old adapter, on
			// later pages a "no more data" toast is shown. A later page after an empty first one
			// makes the adapter then.
			if (result_more != null && !result_more.isEmpty()&& result_more.size()>0) {
				result.addAll(result_more);
				// If page 1 came back empty, the adapter is still null, so a later page builds it
				// here instead of notifying.
				if(page == 1 || adapter == null){
					adapter = new TaxInfor_Adapter(getActivity(),result);
					listview.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}else {
				// An empty page 1 shows nothing. Only a later page that comes back empty shows the
				// no-more-data toast.
				if (page != 1) {
					ToastUtil.showToast(getActivity(), "没有更多数据了");
				}				
			}
		}

	};
	//设置轮播
	Runnable showCarousel = new Runnable() {
		@Override
		public void run () {
			// The screen was left before the reply came: no carousel to start.
			if (getView() == null) return;
			setImage();
		}

	};
	/**
	 * Carousel entries. Each one needs a "pic" entry holding the image address that the image
	 * loader displays.
	 */
	private List<Map<String, Object>> list_pic = new ArrayList<Map<String, Object>>();
	/**
	 * The page the timer task moves to next. The page listener also sets it, so auto-advance
	 * continues from a page the user chose.
	 */
	private int currPage = 0;
	private int oldPage = 0;
	private int currentItem = 0;
	private Map<String, Object> map=new HashMap<String, Object>();
	private ImageLoader mImageLoader=ImageLoader.getInstance();
	private ScheduledExecutorService scheduled;
	/**
	 * Fetches the carousel list on a new thread, then signals "done2" so that setImage runs
	 * through showCarousel.
	 */
	private void getImage() {
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String params =ZTApplication.getHttpPath("getShufflingList&type=2");
				String date = HttpUtils.sendPostMessage("http://mobile.taxportal.example:8070/mobile/"
						+ HttpUrl.LOGIN_PATH, params, "utf-8");
				list_pic = GjsonUtil.json2List(date);
				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);
			}
		});
		mThread.start();
	}
	
	/**
	 * Builds one ImageView per entry, starts the timer, sets the pager adapter and builds one dot
	 * per entry, with the first dot shown as selected.
	 */
	private void setImage(){
		imageViews=new ArrayList<ImageView>();
		for (int i = 0; i <list_pic.size(); i++) {
			ImageView imageView=new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageLoader.displayImage(list_pic.get(i).get("pic").toString(), imageView,options);
			imageViews.add(imageView);
		}
		viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			public void onSingleTouch() {
			}
		});
		// The first tick runs at once: with 3 pictures, currPage goes from 0 to 1, and the pager
		// shows item 1 once the handler runs.
		scheduled = Executors.newSingleThreadScheduledExecutor();
		ViewPagerTask pagerTask = new ViewPagerTask();
		// Every 4 seconds, starting at once, the task moves currPage on and asks the main-thread
		// handler to show it, until the view is destroyed.
		scheduled.scheduleAtFixedRate(pagerTask, 0, 4, TimeUnit.SECONDS);
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		dotImageViews = new ArrayList<ImageView>();
		
		ViewGroup group = (ViewGroup) v.findViewById(R.id.taxinfor_viewGroup);
		// Clears the dot row so a repeated setImage does not leave the old dots beside the new
		// ones.
		group.removeAllViews();
		for(int i = 0; i <list_pic.size(); i++)
		{
			iv_dot = new ImageView(getActivity());
			// LayoutParams sizes are in pixels, so each dot is 10 by 10 pixels with 5 pixels on
			// each side.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.setMargins(5, 0, 5, 0);
			iv_dot.setLayoutParams(params);
			iv_dot.setPadding(20, 0, 20, 0);
			dotImageViews.add(iv_dot);
			if(i == 0){
				dotImageViews.get(i).setBackgroundResource(R.drawable.ic_focus_select);
			}else {
				dotImageViews.get(i).setBackgroundResource(R.drawable.ic_focus);
			}
			group.addView(dotImageViews.get(i));
		}
		
	}
	/**
	 * The page views are the ImageViews that setImage already built. instantiateItem adds the view
	 * for a position and destroyItem removes it. Since the key object is the view itself,
	 * isViewFromObject compares identity.
	 */
	private class MyAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return list_pic.size();
		}
		
		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			 ((ViewPager) container).removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		/**
		 * Returning null saves no pager state, and restoreState ignores what it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View arg0) {	
		}
		@Override
		public void finishUpdate(View arg0) {
		}
	}
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * This method will be invoked when a new page becomes selected.
		 */
		@Override
		public void onPageSelected(int position)
		{
			currentItem = position;
			
			// Every dot is set to selected, then each dot other than the chosen one is set back to
			// normal.
			for(int i=0;i<dotImageViews.size();i++){
				dotImageViews.get(i).setBackgroundResource(R.drawable.ic_focus_select);
				if(position != i){
					dotImageViews.get(i).setBackgroundResource(R.drawable.ic_focus);
				}
			}
			dotImageViews.get(position).setBackgroundResource(R.drawable.ic_focus_select);
			dotImageViews.get(oldPage).setBackgroundResource(R.drawable.ic_focus);
			
			
			oldPage = position;
			// Keeps the timer in step: the next tick moves on from the page the user chose.
			currPage = position;
		}

		/**
		 * This method will be invoked when the current page is scrolled, either as part
		 * of a programmatically initiated smooth scroll or a user initiated touch scroll.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		/**
		 * Called when the scroll state changes.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

	}
	/**
	 * The timer task runs on its own thread, so the pager is moved here, on the thread that owns
	 * this handler.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			viewPager.setCurrentItem(currPage);
		}

	};

	private class ViewPagerTask implements Runnable
	{
		@Override
		public void run()
		{
			// Wraps around: with 3 pictures, page 2 is followed by page 0.
			currPage = (currPage + 1) % list_pic.size();
			handler.sendEmptyMessage(0);
		}

	}
	//图片轮播结束
	//=======================================
	//点击列表跳转到详情
	private void onItemClicked() {
		// The module id, the detail id and the detail title are stored in preferences before the
		// detail screen starts. isPoliceType "0" and "1" each get their own title, and any other
		// value gets the generic one.
		PreferenceUtils.setPrefString(getActivity(), "extModuleId", "6001");
		Intent mIntent = new Intent();
		mIntent.putExtra("mId", mId);
		//记录详情
		PreferenceUtils.setPrefString(getActivity(), "news_detial",mId);
		if("0".equals(isPoliceType)){
			PreferenceUtils.setPrefString(getActivity(),"DETIAL_TITLE", "资讯详情");
		}else if("1".equals(isPoliceType)){
			PreferenceUtils.setPrefString(getActivity(),"DETIAL_TITLE", "政策详情");
		}else{
			PreferenceUtils.setPrefString(getActivity(),"DETIAL_TITLE", "详情");
		}
		mIntent.setClass(getActivity().getApplicationContext(), DetialFragment.class);
		startActivity(mIntent);
		getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// shutdown stops any further ticks. scheduled stays null on a tab whose carousel was never
		// built.
		if (scheduled != null) scheduled.shutdown();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the next page, and showPage appends it to result.
		page ++ ;
		getDate();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The list is emptied at once, before the reply comes. Resetting page to 1 makes showPage
		// build a new adapter.
		result.clear(); 
		if (adapter != null) adapter.notifyDataSetChanged();
		page = 1;
		getDate();
	}
}
