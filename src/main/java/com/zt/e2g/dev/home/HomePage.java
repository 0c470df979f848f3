/*
 * Builds the home screen as a support Fragment. It shows a picture carousel that turns its own
 * pages, a grid of entry tiles, a mail button, and two pull-to-refresh lists: reminders and news.
 * Network and database work runs on plain threads that store their results in fields, then send a
 * Message whose string obj tells myHandler which Runnable to post on the UI thread ("done" server
 * lists, "done1" carousel, "done2" info topics, "done3" tax-guide types, "done4" database rows).
 * When the two local tables hold rows, the lists are shown from them first. Each successful server
 * fetch then replaces the tables' contents, so the next database load shows the newer rows. The
 * stored userType picks the layout and what each tile opens, and onStart/onStop create and shut
 * down the executor that turns carousel pages every four seconds.
 */
package com.zt.e2g.dev.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zt.e2g.dev.activity.ContentDetial;
import com.zt.e2g.dev.activity.DetialFragment;
import com.zt.e2g.dev.activity.OpinionFragment;
import com.zt.e2g.dev.activity.ProblemConsultActivity;
import com.zt.e2g.dev.activity.ProblemsFragment;
import com.zt.e2g.dev.adapter.HomePageGGAdapter;
import com.zt.e2g.dev.adapter.HomePageSSAdapter;
import com.zt.e2g.dev.fragment.CalendarFragment;
import com.zt.e2g.dev.homepage.LBClick1;
import com.zt.e2g.dev.homepage.LBClick2;
import com.zt.e2g.dev.homepage.MyGallery;
import com.zt.e2g.dev.homepage.MynewsList;
import com.zt.e2g.dev.map.MapFragment;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.taxguide.TaxGuide;
import com.zt.e2g.dev.taxinformation.TaxInfor;
import com.zt.e2g.dev.taxinformation.TaxPolicy;
import com.zt.e2g.dev.taxremind.TaxRemind;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.GjsonUtil;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.HttpUtils;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ToastShow;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.view.MyListView;
import com.zt.e2g.dev.view.PullToRefreshView;
import com.zt.e2g.sx.R;
import com.zt.email.DB.MyHomeGGDB;
import com.zt.email.DB.MyHomeZXDB;
import com.zt.email.DB.MynewsDB;
import com.zt.email.HomeActivity;
import com.zt.email.LoginActivity;
import com.zt.email.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Acts as the click listener for every tile and for the message and mail buttons of both layouts,
 * and as the header and footer listener of the pull-to-refresh container; all these callbacks
 * arrive on the UI thread.
 */
public class HomePage extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private View v;
	private ToastShow toast;
	public MyGallery gallery = null;
	public LinearLayout ll_focus_indicator_container = null;
	boolean nowAction = false;
	/**
	 * Index of the carousel page on screen, written only by onPageSelected. The single-touch
	 * handler uses it to pick which list_pic entry to open; it stays 0, matching the first page,
	 * until a page change happens.
	 */
	private int currentItem = 0;
	/**
	 * list_pic backs the pager adapter and is touched only on the UI thread. list_pic_server is
	 * replaced by the carousel worker thread and copied into list_pic in carouselLoaded, so the
	 * adapter never holds the list another thread swaps.
	 */
	private List<Map<String, Object>> list_pic = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list_pic_server = new ArrayList<Map<String, Object>>();
	private List<ImageView> imageViews;// 滑动的图片集合
	private List<ImageView> dotImageViews;
	private ImageView iv_dot;
	/**
	 * Created with the fragment on the UI thread, so every Runnable posted here runs there; each
	 * worker thread sends one Message and only the matching Runnable updates views and adapters.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Matches msg.obj by string value; every sender in this class sets a non-null string,
			// and an unknown string is ignored.
			if (msg.obj.equals("done")) {
				myHandler.post(homeListsLoaded);

			}else if (msg.obj.equals("done1")) {
				myHandler.post(carouselLoaded);

			}else if (msg.obj.equals("done2")) {//详情
				myHandler.post(infoTopicsLoaded);

			}else if (msg.obj.equals("done3")) {//基础信息
				myHandler.post(taxguideTypesLoaded);

			}else if (msg.obj.equals("done4")) {//数据库更新
				myHandler.post(dbListsLoaded);

			}
		};
	};

	/**
	 * Raw response of the home list request: getDate writes it on its worker thread and
	 * homeListsLoaded reads it after the "done" message arrives.
	 */
	private String result="";
	/**
	 * These two lists back the list adapters, and the item click listeners index them by row
	 * position, so they must stay in the order of the rows on screen; they are changed only on the
	 * UI thread.
	 */
	private List<Map<String, Object>> ggtx_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> sszx_list = new ArrayList<Map<String, Object>>();

	/**
	 * Parsed server rows from the latest home list response; a response without the "remi" or
	 * "info" key leaves the earlier values in place.
	 */
	private List<Map<String, Object>> ggtx_server = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> sszx_server = new ArrayList<Map<String, Object>>();
	// 本地数据库读出的行：工作线程读好，dbListsLoaded 在界面线程放进列表
	private List<Map<String, Object>> ggtx_db = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> sszx_db = new ArrayList<Map<String, Object>>();
	private HomePageGGAdapter ggadapter;
	private HomePageSSAdapter ssadapter;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Never changed from 1 in this class, so onCreateView hides the footer image and text and a
	 * pull-up loads no further page.
	 */
	private int page =1;
	private MyListView gg_listview;
	private MyListView ss_listview;

    private LinearLayout ll_gg;
    private LinearLayout ll_ss;

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions options; 
	private SharedPreferences sp;

	private ImageView message;
	private ImageView message_bz;
	private String email="";
	private String psw="";
	private String email_url;
	private MynewsDB mynewsDB;
	private Map<String, Object> mailAccount=new HashMap<String, Object>();
	private MyHomeZXDB myzx;
	private MyHomeGGDB mygg;
	private LinearLayout jg_tztg;//通知公告
	private LinearLayout jg_sszc;//税收政策
	private LinearLayout jg_yhs;
	private LinearLayout jg_email;//投诉举报
	private LinearLayout jg_sstj;//局长信箱
	private LinearLayout jg_sqhd;//问题咨询
	private LinearLayout jg_sszx;
	private LinearLayout jg_qysq;//办税日历
	private LinearLayout qy_tztg;//通知公告
	private LinearLayout qy_ssxx;//税收信息
	private LinearLayout qy_sszc;//税收政策
	private LinearLayout qy_bszn;//办税指南
	private LinearLayout qy_bsrl;//办税日历
	private LinearLayout qy_qyfx;//局长信箱
	private LinearLayout qy_bsdt;//办税地图
	private LinearLayout qy_wtk;//问题库

	/**
	 * Carousel step task, recreated in each onStart and dropped in onStop together with the
	 * executor.
	 */
	ViewPagerTask pagerTask;

	private ChildViewPager viewPager; 
	/**
	 * Single-thread scheduler that runs pagerTask; created in onStart, shut down in onStop, and
	 * read by setImage, so onStart must have run before the carousel data is applied.
	 */
	ScheduledExecutorService scheduled;  

	/**
	 * Parsed from the stored userType: 1 selects the homepage_qiye layout and the qy_ tile
	 * meanings, any other number the homepage_jigou layout and the jg_ meanings.
	 */
	private int flage;
	private Intent intent;
	private StringRequest stringRequest;
	private RequestQueue mQueue;

	/**
	 * Response of the info-topic or the tax-guide-type request; both worker threads write this one
	 * field, and the Runnable chosen by the message reads it.
	 */
	private String data="";
	private int bz=1;
	/**
	 * currPage is the page the timer moves to next and follows user swipes through onPageSelected;
	 * oldPage keeps the previously selected page so its dot can be reset.
	 */
	private int currPage = 0;
	private int oldPage = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Expects userType to hold a decimal number; Integer.valueOf throws NumberFormatException
		// for anything else, including the empty default.
		String userType = PreferenceUtils.getPrefString(getActivity(), "userType", "");
		flage =Integer.valueOf(userType);

		// Both layouts use the same view IDs, so the init method only decides which fields hold
		// the tiles; onClick reads flage again to give each ID its meaning.
		if (flage==1) {
			v = inflater.inflate(R.layout.homepage_qiye, null);
			init_qiye();
		}else {
			v = inflater.inflate(R.layout.homepage_jigou, null);
			init_jigou();
		}
		v.findViewById(R.id.homepage_mail).setOnClickListener(this);

		// The image loader is initialised before any displayImage call in setImage. The options
		// decode with RGB_565, 2 bytes per pixel instead of 4, and in-sample scaling, and they
		// cache each picture in memory and on disc.
		ZTApplication.initImageLoader();
            options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

	    // The carousel request starts before the databases are opened; its callback uses only
	    // list_pic and the pager, not the tables.
	    getLbImage();//轮播图

		// The three database helpers are opened before any load because getDateFromDB,
		// homeListsLoaded and the badge check below call them; a helper kept from an earlier view
		// creation is reused and opened again.
		if (myzx==null) {
			myzx = new MyHomeZXDB(getActivity());
		}
		myzx.open();

		if (mygg==null) {
			mygg = new MyHomeGGDB(getActivity());
		}
		mygg.open();

		if (mynewsDB==null) {
			mynewsDB=new MynewsDB(getActivity());
		}
		mynewsDB.open();

		// The badge next to the message icon is shown whenever the news table holds at least one
		// row: 3 stored messages show it, 0 hide it.
		if (mynewsDB.getAll()!=null && mynewsDB.getAll().getCount()>0) {
			message_bz.setVisibility(View.VISIBLE);
		}else {
			message_bz.setVisibility(View.GONE);
		}

		sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		mQueue = Volley.newRequestQueue(getActivity());
		
		gg_listview.setFocusable(false);
		ss_listview.setFocusable(false);
		// 提示
		toast = new ToastShow(getActivity());

		// With page fixed at 1, the footer's image and text are hidden, so pulling up shows no
		// load-more hint.
		if (page==1) {
			mPullToRefreshView.mFooterImageView.setVisibility(View.GONE);
			mPullToRefreshView.mFooterTextView.setVisibility(View.GONE);
		}
		// Without a network connection nothing is loaded, not even the locally stored rows; only a
		// toast appears.
		if (CheckNetwork.isCheckNetwork(getActivity())) {

			ggtx_list.clear();
			sszx_list.clear();

			// If either table has rows, those rows are shown first and the server request follows
			// from dbListsLoaded. With both tables empty, the server is asked directly and
			// homeListsLoaded fills the lists from the response.
			if (myzx.getAll().getCount()>0||mygg.getAll().getCount()>0) {
				getDateFromDB();
			}else {
				getDate();

			}

		}else {
			toast.toastShow("请检查网络后，重新尝试");
		}

		gg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// position is the row index in ggtx_list, the list the adapter shows, so id and
				// type come from the tapped row.
				String mId=ggtx_list.get(position).get("id").toString();

				// The row type picks the target. The four known types open ContentDetial, each
				// with its own action and module id (risk 1001, task 1002, notice 1003,
				// publicnotice 1004). Any other type opens DetialFragment with module id 5000 and
				// also stores the id as new_id.
				String mType=ggtx_list.get(position).get("type").toString();

				//风险提醒
				if (mType.equals("risk")) {
					Intent mRisk=new Intent();
					mRisk.setClass(getActivity(),ContentDetial.class);
					mRisk.putExtra("action", "getRemiRiskData");
					mRisk.putExtra("mId", mId);
					PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "我的风险");
					// Each branch passes replayPreference the same action it puts into the intent,
					// together with the row id and the same service prefix.
					Constant.replayPreference(getActivity(), mId, "getRemiRiskData", "appRemiService?");
					PreferenceUtils.setPrefString(getActivity(), 
							"extModuleId", "1001");
					startActivity(mRisk);
					getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);

				}else if (mType.equals("task")) {//任务提醒
					PreferenceUtils.setPrefString(getActivity(), 
							"extModuleId", "1002");
					Intent mTask=new Intent();
					mTask.setClass(getActivity(), ContentDetial.class);
					mTask.putExtra("action", "getRemiTaskData");
					Constant.replayPreference(getActivity(), mId, "getRemiTaskData", "appRemiService?");
					mTask.putExtra("mId", mId);
					PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "我的任务");
					startActivity(mTask);
					getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);

				} else if (mType.equals("notice")) {//通知提醒

					PreferenceUtils.setPrefString(getActivity(), "extModuleId", "1003");
					Intent mNotice=new Intent();
					mNotice.setClass(getActivity(), ContentDetial.class);
					mNotice.putExtra("action", "getRemiNoticeData");
					PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "我的通知");
					Constant.replayPreference(getActivity(), mId, "getRemiNoticeData", "appRemiService?");
					mNotice.putExtra("mId", mId);
					startActivity(mNotice);
					getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);

				} else if (mType.equals("publicnotice")) {//公示通告

					PreferenceUtils.setPrefString(getActivity(),
							"extModuleId", "1004");
					Intent mPublicnotice=new Intent();
					mPublicnotice.setClass(getActivity(), ContentDetial.class);
					mPublicnotice.putExtra("action", "getRemiPublicNoticeData");
					mPublicnotice.putExtra("mId", mId);
					Constant.replayPreference(getActivity(), mId, "getRemiPublicNoticeData", "appRemiService?");
					startActivity(mPublicnotice);
					PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "公示公告");
					getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);

				} else {//普通类型
					// Any other type lands here, including the empty string that homeListsLoaded
					// stores for rows that had no type.
					Intent mIntent=new Intent();
					PreferenceUtils.setPrefString(getActivity(), "extModuleId", "5000");
					PreferenceUtils.setPrefString(getActivity(), "new_id", mId);
					mIntent.setClass(getActivity(), DetialFragment.class);
					mIntent.putExtra("mId", mId);
					PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "最新提醒");
					Constant.replayPreference(getActivity(), mId, "getRemiItemList", "appRemiService?");
					startActivity(mIntent);
					getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
				}

			}
		});

		ss_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Every news row opens DetialFragment with module id 6001; the id goes both into
				// the intent and into the news_detial preference.
				String mId=sszx_list.get(position).get("id").toString();
				PreferenceUtils.setPrefString(getActivity(),
						"extModuleId", "6001");
				Intent mIntent=new Intent();
				mIntent.putExtra("mId", mId);
				PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "涉税资讯");
				PreferenceUtils.setPrefString(getActivity(), "news_detial", mId);
				mIntent.setClass(getActivity().getApplicationContext(), DetialFragment.class);
				startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
			}
		});
		return v;
	}

	/**
	 * Binds the homepage_jigou layout: the pager, message icon, badge, eight tiles, both lists and
	 * the pull view. It registers this fragment as the click listener of the icon and tiles and as
	 * both refresh listeners of the pull view.
	 */
	private void init_jigou(){

		viewPager = (ChildViewPager) v.findViewById(R.id.homepage_pager);
		message=(ImageView) v.findViewById(R.id.homepage_message);
		message_bz=(ImageView) v.findViewById(R.id.homepage_message_bz);
		jg_tztg=(LinearLayout) v.findViewById(R.id.homepage_tztg);
		jg_sszc=(LinearLayout) v.findViewById(R.id.homepage_sszc);
		jg_yhs=(LinearLayout) v.findViewById(R.id.homepage_yhs);
		jg_email=(LinearLayout) v.findViewById(R.id.homepage_email);
		jg_sstj=(LinearLayout) v.findViewById(R.id.homepage_sstj);
		jg_sqhd=(LinearLayout) v.findViewById(R.id.homepage_sqhd);
		jg_sszx=(LinearLayout) v.findViewById(R.id.homepage_sszx);
		jg_qysq=(LinearLayout) v.findViewById(R.id.homepage_qysq);

		ll_gg=(LinearLayout) v.findViewById(R.id.homepage_ll_ggtx);
		gg_listview=(MyListView) v.findViewById(R.id.homepage_gg_listview);

		ll_ss=(LinearLayout) v.findViewById(R.id.homepage_ll_sszx);
		ss_listview=(MyListView) v.findViewById(R.id.homepage_ss_listview);

		mPullToRefreshView=(PullToRefreshView) v.findViewById(R.id.homepage_pullview);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		message.setOnClickListener(this);
		jg_tztg.setOnClickListener(this);
		jg_sszc.setOnClickListener(this);
		jg_yhs.setOnClickListener(this);
		jg_email.setOnClickListener(this);
		jg_sstj.setOnClickListener(this);
		jg_sqhd.setOnClickListener(this);
		jg_sszx.setOnClickListener(this);
		jg_qysq.setOnClickListener(this);
	}

	/**
	 * Uses the same IDs as init_jigou, bound to the qy_ fields, and registers the same listeners,
	 * so only onClick tells the two layouts apart.
	 */
	private void init_qiye(){

		viewPager = (ChildViewPager) v.findViewById(R.id.homepage_pager);
		message=(ImageView) v.findViewById(R.id.homepage_message);
		message_bz=(ImageView) v.findViewById(R.id.homepage_message_bz);
		qy_tztg=(LinearLayout) v.findViewById(R.id.homepage_tztg);
		qy_ssxx=(LinearLayout) v.findViewById(R.id.homepage_sszc);
		qy_sszc=(LinearLayout) v.findViewById(R.id.homepage_yhs);
		qy_bszn=(LinearLayout) v.findViewById(R.id.homepage_email);
		qy_bsrl=(LinearLayout) v.findViewById(R.id.homepage_sstj);
		qy_qyfx=(LinearLayout) v.findViewById(R.id.homepage_sqhd);
		qy_bsdt=(LinearLayout) v.findViewById(R.id.homepage_sszx);
		qy_wtk=(LinearLayout) v.findViewById(R.id.homepage_qysq);

		ll_gg=(LinearLayout) v.findViewById(R.id.homepage_ll_ggtx);
		gg_listview=(MyListView) v.findViewById(R.id.homepage_gg_listview);

		ll_ss=(LinearLayout) v.findViewById(R.id.homepage_ll_sszx);
		ss_listview=(MyListView) v.findViewById(R.id.homepage_ss_listview);

		mPullToRefreshView=(PullToRefreshView) v.findViewById(R.id.homepage_pullview);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		message.setOnClickListener(this);
		qy_tztg.setOnClickListener(this);
		qy_ssxx.setOnClickListener(this);
		qy_sszc.setOnClickListener(this);
		qy_bszn.setOnClickListener(this);
		qy_bsrl.setOnClickListener(this);
		qy_qyfx.setOnClickListener(this);
		qy_bsdt.setOnClickListener(this);
		qy_wtk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One ID can lead to different screens. For example, homepage_yhs opens TaxPolicy when
		// flage is 1; otherwise it starts the tax-guide type request, whose screen opens later
		// from taxguideTypesLoaded.
		switch (v.getId()) {

			case R.id.homepage_message://待阅

				intent=new Intent(getActivity(),MynewsList.class);

				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);

				break;
			case R.id.homepage_mail://邮箱：用登录时存下的邮箱账号登录邮件客户端
				// The credentials saved at login are read on each tap and kept in fields, because
				// getParams reads email and psw when Volley builds the request body.
				email = PreferenceUtils.getPrefString(getActivity(), "email", "");
				psw = PreferenceUtils.getPrefString(getActivity(), "pwd", "");
				email_url = Constants.url_basic + "/mobileService/user/login.do";
				Email_Login();
				break;
			case R.id.homepage_tztg:
				

				intent=new Intent(getActivity(),TaxRemind.class);
				intent.putExtra("falge", "0000");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
				
				break;
			// flage 1 opens TaxInfor, any other value TaxPolicy; neither passes the data extra
			// that the screens opened from infoTopicsLoaded receive.
			case R.id.homepage_sszc://法人：税收政策 涉税信息
				if (flage ==1 ) {
					intent=new Intent(getActivity(),TaxInfor.class);
					startActivity(intent);
				}else {
					intent=new Intent(getActivity(),TaxPolicy.class);
					startActivity(intent);
				}
				break;
			case R.id.homepage_yhs:

				if (flage ==1 ) {
					intent=new Intent(getActivity(),TaxPolicy.class);//税收政策
					startActivity(intent);
				}else {
					getTaxguideType();//办税指南
				}

				break;
			case R.id.homepage_email:

				// For flage 1 this tile starts the tax-guide request; otherwise it opens the
				// complaint list in OpinionFragment with tag 3 and module id 2004.
				if (flage ==1 ) {
					getTaxguideType();//办税指南
				}else {
					PreferenceUtils.setPrefString(getActivity(), "extModuleId", "2004");
					Intent mJuBao=new Intent();
					mJuBao.setClass(getActivity(), OpinionFragment.class);
					mJuBao.putExtra("tag", 3);
					mJuBao.putExtra("action", "getInteComplainItemList");
					mJuBao.putExtra("mTitle", "投诉举报");
					PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "投诉举报");
					startActivity(mJuBao);
					getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
				}
				
				break;
			case R.id.homepage_sstj://信箱
			{
				// flage 1 opens the calendar; otherwise this opens the mailbox list with tag 4 and
				// module id 2007, the same screen homepage_sqhd opens for flage 1.
				if (flage ==1 ) {
					Intent mRiLi=new Intent();
					mRiLi.setClass(getActivity(), CalendarFragment.class);
					startActivity(mRiLi);
					getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
				}else {
					PreferenceUtils.setPrefString(getActivity(), "extModuleId", "2007");
					Intent mEmail=new Intent();
					mEmail.setClass(getActivity(), OpinionFragment.class);
					mEmail.putExtra("tag", 4);
					mEmail.putExtra("action", "getInteLeadermailItemList");
					mEmail.putExtra("mTitle", "局长信箱");
					PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "局长信箱");
					startActivity(mEmail);
					getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
				}

			}

			break;

			case R.id.homepage_sqhd:
			{
				// For other user types this opens ProblemConsultActivity and stores
				// getInteQuestionData under hudong_action.
				if (flage ==1 ) {
					PreferenceUtils.setPrefString(getActivity(), "extModuleId", "2007");
					Intent mEmail=new Intent();
					mEmail.setClass(getActivity(), OpinionFragment.class);
					mEmail.putExtra("tag", 4);
					mEmail.putExtra("action", "getInteLeadermailItemList");
					mEmail.putExtra("mTitle", "局长信箱");
					PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "局长信箱");
					startActivity(mEmail);
					getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
				}else {
					Intent mIntent=new Intent();
					mIntent.setClass(getActivity(), ProblemConsultActivity.class);
					mIntent.putExtra("mTitle", "问题咨询");
					mIntent.putExtra("action", "getInteQuestionItemList");
					PreferenceUtils.setPrefString(getActivity(), "hudong_action", "getInteQuestionData");
					startActivity(mIntent);
					PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "问题咨询");
					getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
				}


			}

			break;
			case R.id.homepage_sszx:
			{
				if (flage ==1 ) {
					Intent mMap=new Intent();
					mMap.setClass(getActivity(), MapFragment.class);
					mMap.putExtra("mTitle", "办税地图");
					startActivity(mMap);
					getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
				}else {
					intent=new Intent(getActivity(),TaxInfor.class);
					startActivity(intent);
				}

			}
			break;
			case R.id.homepage_qysq:
			{
				if (flage ==1 ) {
					Intent mProblems=new Intent();
					mProblems.setClass(getActivity(), ProblemsFragment.class);
					mProblems.putExtra("action", "getInteQuestionlibItemList");
					mProblems.putExtra("questionlibTypeId","");
					mProblems.putExtra("mTitle", "问题库");
					PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "问题库");
					startActivity(mProblems);
					getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
				}else {
					Intent mRiLi=new Intent();
					mRiLi.setClass(getActivity(), CalendarFragment.class);
					startActivity(mRiLi);
					getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
				}
			}
			break;

			default:
				break;
		}

	}

	/**
	 * Fetches the home lists on a new thread; the response lands in result, and the "done" message
	 * hands control to homeListsLoaded. It is called on first load when both tables are empty and
	 * at the end of every dbListsLoaded.
	 */
	private void getDate(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				String params = ZTApplication
							.getHttpPath("getHomeItemList");

				result = JsonService.getShouYe2(getActivity(), "http://mobile.portal.example:8070/mobile/" + HttpUrl.LOGIN_PATH, params);

				Message msg = new Message();
				msg.obj = "done";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Fetches the carousel list on a new thread and always ends with "done1", so carouselLoaded
	 * rebuilds the pager even when the request gave nothing usable.
	 */
	private void getLbImage() {//轮播图
		new Thread(new Runnable() {

			@Override
			public void run() {
				String params = ZTApplication
						.getHttpPath("getShufflingList&type=1");
				// 轮播图的应答只在本线程用：字段 result 留给列表（两者同时加载）
				String result = HttpUtils.sendPostMessage("http://mobile.portal.example:8070/mobile/" + HttpUrl.LOGIN_PATH, params,
						"utf-8");
				// A response starting with "err" is skipped; otherwise one longer than three
				// characters is parsed into list_pic_server. A skipped or short response leaves
				// the previous list, at first the empty one, so the pager is rebuilt with zero
				// pages or the old ones.
				if (result != null && result.length() > 3
						&& "err".equals(result.substring(0, 3))) {
				} else {
					if (result != null && result.length() > 3) {
						list_pic_server = GjsonUtil.json2List(result);
					}
				}
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Opens the info screen once getPopupInterData has stored its response in data: TaxInfor when
	 * bz is 1, TaxPolicy otherwise, each receiving the raw response as the data extra.
	 */
	Runnable infoTopicsLoaded = new Runnable() {

		@Override
		public void run() {
			// The fragment may be detached by the time the worker's message is handled;
			// getActivity then returns null and the response is dropped without starting anything.
			if (getActivity() == null) {
				return;
			}
			// A response of three characters or fewer counts as no configured data and shows a
			// toast: an empty string or "[]" gives the toast, while a longer JSON list opens the
			// screen.
			if (data.length()>3) {
				if (bz==1) {
					intent=new Intent(getActivity(),TaxInfor.class);
					intent.putExtra("data",data);
					startActivity(intent);
				}else {
					intent=new Intent(getActivity(),TaxPolicy.class);
					intent.putExtra("data",data);
					startActivity(intent);
				}
				getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
			}else {
				ToastUtil.showToast(getActivity(), "没有配置基础数据");
			}

		}
	};

	/**
	 * Handles the "done" response. It splits the response into the "remi" rows (reminders) and the
	 * "info" rows (news), shows them only if both tables are empty, and then replaces the contents
	 * of both tables with them.
	 */
	Runnable homeListsLoaded=new Runnable(){//通知列表

		@Override
		public void run() {
			if (getActivity() == null) {
				return;
			}

			try {
				if (result!=null && !"".equals(result)) {

					Map<String,Object> map = GjsonUtil.toMap(result);

					// Each key is parsed only when present and non-empty, so a response lacking
					// one keeps that server list from the previous response.
					if(map.get("remi")!=null && !"".equals(map.get("remi").toString())){
						ggtx_server=GjsonUtil.json2List(map.get("remi").toString());
					}
					if(map.get("info")!=null && !"".equals(map.get("info").toString())){
						sszx_server=GjsonUtil.json2List(map.get("info").toString());
					}


					// When the tables already held rows, dbListsLoaded has shown them and finished
					// the header refresh, so these server rows are not shown now; they reach the
					// screen at the next database load, such as the next pull-down.
					if (myzx.getAll().getCount()==0&&mygg.getAll().getCount()==0) {
						ggtx_list.clear();
						sszx_list.clear();

						ggtx_list.addAll(ggtx_server);
						sszx_list.addAll(sszx_server);
						ggadapter = new HomePageGGAdapter(getActivity(), ggtx_list);
						gg_listview.setAdapter(ggadapter);
						ssadapter = new HomePageSSAdapter(getActivity(), sszx_list);
						ss_listview.setAdapter(ssadapter);

						mPullToRefreshView.onHeaderRefreshComplete();
					}
					// Both tables are emptied before the inserts, so afterwards they hold exactly
					// the current ggtx_server and sszx_server rows.
					myzx.delete_all();
					mygg.delete_all();

					for(int i=0;i<ggtx_server.size();i++){
						Map<String, Object> cuser =  new HashMap<String, Object>();
						cuser = ggtx_server.get(i);

						String id="";
						String title="";
						String count="";
						String descContent="";
						String content="";
						String type="";
						String typeName="";



						// Missing or empty fields are stored as empty strings, so every inserted
						// row has all seven columns. The argument order is the column order
						// getDateFromDB reads back: id, title, count, descContent, content, type,
						// typeName.
						if(cuser.get("id")!=null && !"".equals(cuser.get("id").toString())){
							id=cuser.get("id").toString();
						}
						if(cuser.get("title")!=null && !"".equals(cuser.get("title").toString())){
							title=cuser.get("title").toString();
						}
						if(cuser.get("count")!=null && !"".equals(cuser.get("count").toString())){
							count=cuser.get("count").toString();
						}
						if(cuser.get("descContent")!=null && !"".equals(cuser.get("descContent").toString())){
							descContent=cuser.get("descContent").toString();
						}
						if(cuser.get("content")!=null && !"".equals(cuser.get("content").toString())){
							content=cuser.get("content").toString();
						}
						if(cuser.get("type")!=null && !"".equals(cuser.get("type").toString())){
							type=cuser.get("type").toString();
						}
						if(cuser.get("typeName")!=null && !"".equals(cuser.get("typeName").toString())){
							typeName=cuser.get("typeName").toString();
						}

						mygg.insert(id, title, count, descContent, content, type, typeName);
					}




					// News rows follow the same pattern, with pic in the third column where
					// reminders keep count.
					for(int i=0;i<sszx_server.size();i++){
						Map<String, Object> cuser =  new HashMap<String, Object>();
						cuser = sszx_server.get(i);

						String id="";
						String title="";
						String pic="";
						String descContent="";
						String content="";
						String type="";
						String typeName="";

						if(cuser.get("id")!=null && !"".equals(cuser.get("id").toString())){
							id=cuser.get("id").toString();
						}
						if(cuser.get("title")!=null && !"".equals(cuser.get("title").toString())){
							title=cuser.get("title").toString();
						}
						if(cuser.get("pic")!=null && !"".equals(cuser.get("pic").toString())){
							pic=cuser.get("pic").toString();
						}
						if(cuser.get("descContent")!=null && !"".equals(cuser.get("descContent").toString())){
							descContent=cuser.get("descContent").toString();
						}
						if(cuser.get("content")!=null && !"".equals(cuser.get("content").toString())){
							content=cuser.get("content").toString();
						}
						if(cuser.get("type")!=null && !"".equals(cuser.get("type").toString())){
							type=cuser.get("type").toString();
						}
						if(cuser.get("typeName")!=null && !"".equals(cuser.get("typeName").toString())){
							typeName=cuser.get("typeName").toString();
						}

						myzx.insert(id, title, pic, descContent, content, type, typeName);
					}

				}else {
					// A null or empty response still ends the header refresh so the spinner stops;
					// the tables are left untouched.
					mPullToRefreshView.onHeaderRefreshComplete();
				}
			} catch (JSONException e) {
				// Parsing failures only print the stack trace; nothing from that response is shown
				// or stored, because both parses come before any list or table change.
				e.printStackTrace();
			}
		}
	};
	

	/**
	 * Opens TaxGuide with the response of getTaxguideType; the same three-character threshold as
	 * in infoTopicsLoaded decides between opening the screen and showing the toast.
	 */
	Runnable taxguideTypesLoaded=new Runnable(){//基础配置

		@Override
		public void run() {
			if (getActivity() == null) {
				return;
			}

			if (data.length()>3) {

				Intent intent=new Intent(getActivity(),TaxGuide.class);
				intent.putExtra("data",data);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
			}else {
				ToastUtil.showToast(getActivity(), "没有配置基础数据");
			}

		}
	};


	/**
	 * Copies the worker's carousel list into the adapter list on the UI thread, then rebuilds the
	 * pager.
	 */
	Runnable carouselLoaded=new Runnable(){

		@Override
		public void run() {
			if (getActivity() == null) {
				return;
			}
			list_pic.clear();
			list_pic.addAll(list_pic_server);

			setImage();
		}
	};

	/**
	 * Builds one ImageView per carousel entry, sets the adapter and the page listener, draws one
	 * dot per entry in homepage_viewGroup and starts the four-second auto-advance.
	 */
	private void setImage(){

		imageViews = new ArrayList<ImageView>();

		for(int i=0;i<list_pic.size();i++){
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each entry needs a "pic" value; the loader fills the view asynchronously using the
			// shared options.
			mImageLoader.displayImage(list_pic.get(i).get("pic").toString(),
					imageView, options);
			imageViews.add(imageView);
		}
		viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {

				// currentItem tracks the page on screen, so a tap opens that entry: source "1"
				// shows its content in LBClick1, "2" opens its url in LBClick2, and any other
				// source does nothing.
				String source=list_pic.get(currentItem).get("source").toString();

				if ("1".equals(source)) {

					intent=new Intent(getActivity(),LBClick1.class);
					intent.putExtra("content",list_pic.get(currentItem).get("content").toString());
					startActivity(intent);
				}else if("2".equals(source)){

					intent=new Intent(getActivity(),LBClick2.class);
					intent.putExtra("url",list_pic.get(currentItem).get("url").toString());
					startActivity(intent);
				}


			}
		});
		viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
		// 设置一个监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		// group是负责包裹小圆点的LinearLayout.
		dotImageViews = new ArrayList<ImageView>();
		ViewGroup group = (ViewGroup)v.findViewById(R.id.homepage_viewGroup);
		// Removing the old dots first keeps the dot count equal to list_pic.size() when setImage
		// runs again.
		group.removeAllViews();
		for (int i = 0; i<list_pic.size(); i++) {
			iv_dot = new ImageView(getActivity());
			// Dots are 10 by 10 pixels with 5 pixels of margin on each side; these are raw pixel
			// values, not density-scaled.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,10);
			params.setMargins(5, 0, 5, 0);
			iv_dot.setLayoutParams(params);
			iv_dot.setPadding(20, 0, 20, 0);
			dotImageViews.add(iv_dot);
			if (i == 0) {
				dotImageViews.get(i).setBackgroundResource(R.drawable.ic_focus);
			}else {
				dotImageViews.get(i).setBackgroundResource(R.drawable.ic_focus_select);
			}
			group.addView(dotImageViews.get(i));
		}
		// A shut-down executor rejects new tasks, which is why the check is needed. With initial
		// delay 0 the first step runs at once, moving the pager from page 0 to page 1.
		if (!scheduled.isShutdown()) {// 停止时不排，onStart 再排
			scheduled.scheduleAtFixedRate(pagerTask, 0, 4, TimeUnit.SECONDS);//每隔多少秒切换一次
		}

	}

	/**
	 * Runs on the scheduler thread, where views must not be touched, so it only advances the index
	 * and asks handler to move the pager on the UI thread.
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Wraps at the end: with 3 pictures, currPage 2 becomes (2 + 1) % 3 = 0.
			currPage = (currPage + 1) % list_pic.size();
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created on the UI thread with the fragment, so setCurrentItem runs there; the content of the
	 * message is not used.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currPage);
		}
	};

	/**
	 * The pages are the prebuilt imageViews, one per list_pic entry; the adapter adds and removes
	 * those same objects instead of creating views.
	 */
	private class MyAdapter extends PagerAdapter {

		// 用来返回中的view个数
		@Override
		public int getCount() {
			return list_pic.size();
		}

		// 从arg0中移除arg1位置的view，

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		// 生成arg1位置的view对象
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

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
	/**
	 * Keeps the dots, currentItem and currPage in step with the page on screen, whether it changed
	 * by a swipe or by the timer.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			// The loop gives the dot at position ic_focus_select and every other dot ic_focus. The
			// next lines set the selected dot again and reset the previous page's dot: moving from
			// page 0 to page 2 turns dot 2 to ic_focus_select and dot 0 to ic_focus.
			for (int i = 0; i < dotImageViews.size(); i++) {
				dotImageViews.get(i).setBackgroundResource(R.drawable.ic_focus_select);
				if (position != i) {
					dotImageViews.get(i).setBackgroundResource(R.drawable.ic_focus);
				}
			}
			dotImageViews.get(position).setBackgroundResource(R.drawable.ic_focus_select);
			dotImageViews.get(oldPage).setBackgroundResource(R.drawable.ic_focus);
			oldPage = position;
			// Syncing currPage makes the next timer step continue from the selected page: after a
			// swipe to page 1 of 3, the next step shows page 2.
			currPage = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}


	/**
	 * A pull-down reloads from the tables, and dbListsLoaded then asks the server, so the rows a
	 * pull shows are those stored by the previous server response.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getDateFromDB();

	}

	/**
	 * Reads both tables on a new thread into fresh lists and hands them to dbListsLoaded with
	 * "done4"; it does not touch the lists the adapters show.
	 */
	private void getDateFromDB(){

		new Thread(new Runnable() {

			@Override
			public void run() {
				List<Map<String, Object>> gg = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> ss = new ArrayList<Map<String, Object>>();


				Cursor ggc = mygg.getAll();
				if (ggc.getCount() > 0) {
					ggc.moveToFirst();

					for (int i = 0; i < ggc.getCount(); i++) {

						Map<String, Object> cuser = new HashMap<String, Object>();
						// Columns are read by index in insert order: 0 id, 1 title, 2 count (pic
						// for news), 3 descContent, 4 content, 5 type, 6 typeName.
						cuser.put("id", ggc.getString(0));
						cuser.put("title", ggc.getString(1));
						cuser.put("count", ggc.getString(2));
						cuser.put("descContent", ggc.getString(3));
						cuser.put("content", ggc.getString(4));
						cuser.put("type", ggc.getString(5));
						cuser.put("typeName", ggc.getString(6));

						gg.add(cuser);
						ggc.moveToNext();
					}

				}
				Cursor zxc = myzx.getAll();
				if (zxc.getCount() > 0) {
					zxc.moveToFirst();

					for (int i = 0; i < zxc.getCount(); i++) {

						Map<String, Object> cuser = new HashMap<String, Object>();
						cuser.put("id", zxc.getString(0));
						cuser.put("title", zxc.getString(1));
						cuser.put("pic", zxc.getString(2));
						cuser.put("descContent", zxc.getString(3));
						cuser.put("content", zxc.getString(4));
						cuser.put("type", zxc.getString(5));
						cuser.put("typeName", zxc.getString(6));

						ss.add(cuser);
						zxc.moveToNext();
					}

				}

				// Whole new lists are assigned, not filled in place, so dbListsLoaded on the UI
				// thread copies complete lists.
				ggtx_db = gg;
				sszx_db = ss;
				Message msg = new Message();
				msg.obj = "done4";
				myHandler.sendMessage(msg);

			}
		}).start();


	}

	/**
	 * Replaces the shown rows with the database rows, ends the header refresh, then starts getDate
	 * so the tables are refreshed from the server in the background.
	 */
	Runnable dbListsLoaded=new Runnable(){//更新本地获取的数据

		@Override
		public void run() {
			if (getActivity() == null) {
				return;
			}
			ggtx_list.clear();
			ggtx_list.addAll(ggtx_db);
			sszx_list.clear();
			sszx_list.addAll(sszx_db);
			ggadapter = new HomePageGGAdapter(getActivity(), ggtx_list);
			gg_listview.setAdapter(ggadapter);
			ssadapter = new HomePageSSAdapter(getActivity(), sszx_list);
			ss_listview.setAdapter(ssadapter);

			mPullToRefreshView.onHeaderRefreshComplete();
			// Every database load is followed by exactly one server fetch from here, which chains
			// each pull-down to one network request.
			getDate();
		}
	};


	/**
	 * A pull-up ends at once: the progress bar is hidden and the refresh is completed without
	 * loading anything.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.mFooterProgressBar.setVisibility(View.GONE);
		mPullToRefreshView.onFooterRefreshComplete();

	}

	/**
	 * Posts the stored credentials to the mail login service through Volley; the response callback
	 * runs on the UI thread and opens either HomeActivity or LoginActivity.
	 */
	private void Email_Login(){
		stringRequest=new StringRequest(Request.Method.POST,email_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
			try {
				Map<String, Object> map = GjsonUtil.toMap(response);
				String result=map.get("result").toString();
				// Only the result "success" counts as a login; the data object supplies alias and
				// userMail, each left empty when absent.
				if ("success".equals(result)) {
					mailAccount = GjsonUtil.json2Map(map.get("data").toString());

					String alias="";
					if(mailAccount.get("alias")!=null){
						alias=mailAccount.get("alias").toString();
					}

					String userMail="";
					if(mailAccount.get("userMail")!=null && !"".equals(mailAccount.get("userMail").toString()) ){
						userMail=mailAccount.get("userMail").toString();
					}


					// Stores the session in the "user" preferences with state "1" and the same
					// account name and password that were sent, committed synchronously before
					// HomeActivity starts.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("state", "1");
					editor.putString("userName", email);
					editor.putString("userPwd", psw);
					editor.putString("alias", alias);//邮件别名
					editor.putString("userMail", userMail);//邮箱的物理地址
					editor.commit();

					intent=new Intent(getActivity(),HomeActivity.class);//主页功能菜单界面
					startActivity(intent);
				}else {
					// Any result other than "success" sends the user to LoginActivity.
					intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		}, new Response.ErrorListener() {
			// Network errors and timeouts take no action, so the user stays on this page.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}){

			// Sent as form fields of the POST body; Volley calls this when it builds the request,
			// after onClick has set email and psw.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				map.put("userName", email);
				map.put("userPwd", psw);

				return map;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				// 7000 ms timeout, one retry, backoff multiplier 1.0: Volley grows the retry's
				// timeout to 7000 + 7000 × 1.0 = 14000 ms, so about 21 seconds can pass before the
				// error listener runs.
				return new DefaultRetryPolicy(7000,1, 1.0f);
			}
		};

		mQueue.add(stringRequest);

	}

	/**
	 * Fetches the info topic list on a new thread into data and sends "done2", after which
	 * infoTopicsLoaded opens TaxInfor or TaxPolicy.
	 */
	public void getPopupInterData() {//互动弹出框

		new Thread(new Runnable() {
			public void run() {
				String params = "";

				String action = "getInfoTopicItemList";

				params = ZTApplication.getHttpPath(action);

				// Writes the same data field as getTaxguideType; the message sent afterwards
				// decides which Runnable reads it.
				data = HttpUtils.sendPostMessage("http://mobile.portal.example:8070/mobile/" + HttpUrl.INFO_PATH, params,
						"utf-8");

				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);
			}

		}).start();

	}

	/**
	 * Fetches tax-guide types into data on a new thread; "done3" lets taxguideTypesLoaded open
	 * TaxGuide. It is started from whichever tile means the tax guide for the current user type.
	 */
	public void getTaxguideType(){//基础配置信息

		new Thread(new Runnable() {
			public void run() {
				String params = "";

				String action = "getServTaxguideTypeItemList";

				params = ZTApplication.getHttpPath(action);

				data = HttpUtils.sendPostMessage("http://mobile.portal.example:8070/mobile/" + HttpUrl.SERVICE_PATH, params,
						"utf-8");
				Message msg = new Message();
				msg.obj = "done3";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	public void onStart() {
	    super.onStart();
	    // A new executor is needed each start because the one shut down in onStop cannot accept
	    // tasks again.
	    scheduled = Executors.newSingleThreadScheduledExecutor();
	    pagerTask = new ViewPagerTask();
	    // Prepare the image autoplay; when this view's pictures are already in, it starts again here
	    if (viewPager.getAdapter() != null) {
	        // The 4-second initial delay keeps the current page on screen for a full interval
	        // after returning, unlike the immediate first step in setImage.
	        scheduled.scheduleAtFixedRate(pagerTask, 4, 4, TimeUnit.SECONDS);
	    }
	}
  
	public void onStop() {
	    super.onStop();
	    // shutdown stops future runs of pagerTask; a run already under way still finishes and may
	    // post one more page change.
	    scheduled.shutdown();
	    pagerTask = null;
	    // Stop the image autoplay
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
