/*
 * Runs the mail home screen: fixed mailbox entries, a folder list loaded from the server, and a
 * full-screen search popup with paged results. onCreate reads the account fields from the "user"
 * shared preferences, builds the endpoint URLs and the Volley queue, then fetches folders and
 * contacts, and copies the contacts into the local contact table. The popup listeners, the text
 * watcher and sendpost share search state in fields: searchField, keyValue and page choose what is
 * sent, and list gathers results across pages. Each search request is tagged with list, so a new
 * first-page search can cancel replies still in flight. A new-folder broadcast reloads the folder
 * list.
 */
package com.zt.email;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zt.e2g.sx.R;
import com.zt.email.DB.MyPersonDB;
import com.zt.email.adapter.EmailListAdapter;
import com.zt.email.util.Constants;
import com.zt.email.util.GjsonUtil;
import com.zt.email.util.ToastShow;
import com.zt.email.view.LoadingDialog;
import com.zt.email.view.MyListView;
import com.zt.email.view.PullToRefreshSwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * @Description: 项目主页
 * 
 */
public class HomeActivity extends Activity
		implements
			View.OnClickListener,
			AdapterView.OnItemClickListener,
			PullToRefreshSwipeMenuListView.IXListViewListener {

	// 顶部
	private TextView title;// 主页标题
	private ImageView back;// 返回
	private ImageView iv_write;// 写邮件
	private ImageView iv_sousuo;// 搜索条件

	// 底部
	private RelativeLayout rl_sjx;// 收件箱
	private RelativeLayout rl_cgx;// 草稿箱
	private RelativeLayout rl_yfs;// 已发送
	private RelativeLayout rl_ysc;// 已删除
	private RelativeLayout rl_ljx;// 垃圾箱
	private RelativeLayout rl_cxbd;// 重新绑定

	private TextView tv_zhanghao;// 邮箱显示框

	// 查询popwindow
	private PopupWindow mypop;
	private EditText et_content;// 查询内容框
	private RelativeLayout rl_fjr;// 发件人
	private RelativeLayout rl_sjr;// 收件人
	private RelativeLayout rl_theme;// 主题
	private RelativeLayout rl_cancle;// 取消
	private RelativeLayout rl_all;// 查询全部
	private LinearLayout myLinearlayout;// popwindow里的layout
	private LinearLayout ll_listview;// 大listview的父类

	// 查询结果listview
	private EmailListAdapter adapter;
	private PullToRefreshSwipeMenuListView listview_history;

	/**
	 * Search results shown in the popup, gathered across pages. It is also the Volley tag for
	 * search requests, so it must stay the same object (clear it, never reassign it) for
	 * cancelAll(list) to match them.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	// 实现刷新功能
	private List<Map<String, Object>> list_more = new ArrayList<Map<String, Object>>();
	/**
	 * Last contact rows from the server, used only to fill the local contact table.
	 */
	private List<Map<String, Object>> person_list = new ArrayList<Map<String, Object>>();
	private RequestQueue mQueue;
	/**
	 * Shared by sendpost, getPerson and getFileData; it only holds the most recently built
	 * request, and each one is already handed to the queue.
	 */
	private StringRequest stringRequest;
	private LoadingDialog loadingDialog;
	/**
	 * True while the search box is empty, and only then does a tap on the result area close the
	 * popup; it is set false once text is typed.
	 */
	private boolean defaultListShown = true;
	private String url = "";// 请求数据路径
	private String person_url;// 联系人
	/**
	 * 1-based page number sent as pageNum; set back to 1 by a new search or a refresh, and raised
	 * by one on load-more.
	 */
	private int page = 1;
	private SharedPreferences sp;
	private String userName = "";
	private String userPwd = "";
	private String alias = "";// 邮箱别名
	private String Id;
	/**
	 * Field that narrows the search on the server: sender, addressee, subject, or empty for the
	 * all-fields option.
	 */
	private String searchField = "";
	private String file_url = "";// 移动路径地址
	private List<Map<String, Object>> file_list = new ArrayList<Map<String, Object>>();// 文件夹数据
	private MyListView filelistview;// 文件夹Listview
	private MyAdapter fileadapter;
	private Intent intent;
	private ToastShow toast;// 吐司提示
	/**
	 * Search text captured by the text watcher and sent with every page of the same search.
	 */
	private String keyValue = "";
	private String userMail = "";// 邮箱
	private MyPersonDB mypersonDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_home);
		// init must run first, because the preference values below are written into title and
		// tv_zhanghao, which it looks up.
		init();
		toast = new ToastShow(this);
		loadingDialog = new LoadingDialog(this, "加载中...");
		mQueue = Volley.newRequestQueue(this);
		url = Constants.url_basic + "/mobileService/mail/getMailByValue.do";
		person_url = Constants.url_basic
				+ "/mobileService/directory/findDirectory.do";
		file_url = Constants.url_basic + "/mobileService/box/findBox.do";
		sp = getSharedPreferences("user", MODE_PRIVATE);
		userName = sp.getString("userName", "");
		userPwd = sp.getString("userPwd", "");
		alias = sp.getString("alias", "");
		userMail = sp.getString("userMail", "");
		// With no stored alias the title keeps its layout text.
		if (alias != null && !"".equals(alias)) {
			title.setText(alias + "的邮箱");
		}
		tv_zhanghao.setText(userMail);
		mypersonDB = new MyPersonDB(this);
		mypersonDB.open();

		// 注册广播，添加新建文件夹自动更新
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.newfile.broadcast");
		// The receiver reloads the folder list when "cn.newfile.broadcast" arrives.
		registerReceiver(new MyBroadcastReciver(), intentFilter);

		// 获取文件夹数据
		getFileData();
		getPerson();// 获取联系人

		// 文件夹列表
		filelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long itemId) {
						// Opens the chosen folder in OutBox with its boxId as bz, the same extra
						// the fixed mailbox entries in onClick fill with a box name, plus its
						// display name.
						final String id = file_list.get(position).get("boxId")
								.toString();
						final String name = file_list.get(position).get("name")
								.toString();
						intent = new Intent(HomeActivity.this, OutBox.class);
						intent.putExtra("bz", id);
						intent.putExtra("name", name);
						startActivity(intent);
					}

				});

	}

	/**
	 * Binds the home layout's views and sends every header and mailbox click to onClick.
	 */
	private void init() {
		title = (TextView) findViewById(R.id.home_title);
		back = (ImageView) findViewById(R.id.email_home_back);
		iv_write = (ImageView) findViewById(R.id.email_home_write);
		iv_sousuo = (ImageView) findViewById(R.id.email_home_sousuo);

		rl_sjx = (RelativeLayout) findViewById(R.id.home_sjx);
		rl_cgx = (RelativeLayout) findViewById(R.id.home_cgx);
		rl_yfs = (RelativeLayout) findViewById(R.id.home_yfs);
		rl_ysc = (RelativeLayout) findViewById(R.id.home_ysc);
		rl_ljx = (RelativeLayout) findViewById(R.id.home_ljx);
		tv_zhanghao = (TextView) findViewById(R.id.home_zh_tv);
		rl_cxbd = (RelativeLayout) findViewById(R.id.home_cxbd);
		filelistview = (MyListView) findViewById(R.id.homeactivity_MyListView);
		filelistview.setDividerHeight(0);// 去掉ListItem之间的分割线

		iv_write.setOnClickListener(this);
		back.setOnClickListener(this);
		iv_sousuo.setOnClickListener(this);
		rl_sjx.setOnClickListener(this);
		rl_cgx.setOnClickListener(this);
		rl_yfs.setOnClickListener(this);
		rl_ysc.setOnClickListener(this);
		rl_ljx.setOnClickListener(this);
		rl_cxbd.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 40 is handled, and the request code is not checked; the account fields
		// are read again so the title, the account text and later requests follow what the
		// preferences now hold.
		if (resultCode == 40) {
			sp = getSharedPreferences("user", MODE_PRIVATE);
			userName = sp.getString("userName", "");
			userPwd = sp.getString("userPwd", "");
			alias = sp.getString("alias", "");
			userMail = sp.getString("userMail", "");
			if (alias != null && !"".equals(alias)) {
				title.setText(alias + "的邮箱");
			}
			tv_zhanghao.setText(userMail);
		}
	}

	@Override
	public void onClick(View v) {
		// Each mailbox entry except the inbox opens OutBox, with bz naming the box and name as its
		// title; the inbox has its own activity, and rebinding opens LoginActivity for a result
		// handled in onActivityResult.
		switch (v.getId()) {
			case R.id.email_home_write :
				// 写邮件
				Intent intent = new Intent(HomeActivity.this, SendEmail.class);
				startActivity(intent);
				break;
			case R.id.email_home_back :
				// 返回
				finish();
				break;
			case R.id.email_home_sousuo :
				// 搜索邮件
				showMyPop();
				break;
			case R.id.home_sjx :
				// 收件箱
				Intent sjx_intent = new Intent(HomeActivity.this, InBox.class);
				startActivity(sjx_intent);
				break;
			case R.id.home_cgx :
				// 草稿箱
				Intent cgx_intent = new Intent(HomeActivity.this, OutBox.class);
				cgx_intent.putExtra("bz", "DraftBox");
				cgx_intent.putExtra("name", "草稿箱");
				startActivity(cgx_intent);

				break;
			case R.id.home_yfs :
				// 已发送
				Intent yfs_intent = new Intent(HomeActivity.this, OutBox.class);
				yfs_intent.putExtra("bz", "outbox");
				yfs_intent.putExtra("name", "已发送");
				startActivity(yfs_intent);

				break;
			case R.id.home_ysc :
				// 已删除
				Intent ysc_intent = new Intent(HomeActivity.this, OutBox.class);
				ysc_intent.putExtra("bz", "deletebox");
				ysc_intent.putExtra("name", "已删除");
				startActivity(ysc_intent);

				break;
			case R.id.home_ljx :
				// 垃圾箱
				Intent ljx_intent = new Intent(HomeActivity.this, OutBox.class);
				ljx_intent.putExtra("bz", "DustbinBox");
				ljx_intent.putExtra("name", "垃圾箱");
				startActivity(ljx_intent);
				break;
			case R.id.home_cxbd :
				// 重新绑定
				Intent cxbd_intent = new Intent(HomeActivity.this,
						LoginActivity.class);
				cxbd_intent.putExtra("flage", "0001");
				startActivityForResult(cxbd_intent, 400);
				break;

		}
	}

	/**
	 * Builds a new popup with new views on every call, so et_content, listview_history and the
	 * option rows always point at the latest popup; list is not cleared here and only empties when
	 * a search starts or the text is cleared.
	 */
	public void showMyPop() {
		// 加载popwindow布局
		myLinearlayout = (LinearLayout) LayoutInflater.from(HomeActivity.this)
				.inflate(R.layout.email_sousuopopwindow, null);
		et_content = (EditText) myLinearlayout
				.findViewById(R.id.soussuopopwindwow_edittext);
		rl_cancle = (RelativeLayout) myLinearlayout
				.findViewById(R.id.soussuopopwindwow_cancle);
		rl_fjr = (RelativeLayout) myLinearlayout
				.findViewById(R.id.soussuopopwindwow_fjr);
		rl_sjr = (RelativeLayout) myLinearlayout
				.findViewById(R.id.soussuopopwindwow_sjr);
		rl_theme = (RelativeLayout) myLinearlayout
				.findViewById(R.id.soussuopopwindwow_theme);
		rl_all = (RelativeLayout) myLinearlayout
				.findViewById(R.id.soussuopopwindwow_all);
		ll_listview = (LinearLayout) myLinearlayout
				.findViewById(R.id.soussuopopwindwow_listView_ll);

		listview_history = (PullToRefreshSwipeMenuListView) myLinearlayout
				.findViewById(R.id.soussuopopwindwow_listView);
		// Typing in the search box drives searches through mTextWatcher.
		et_content.addTextChangedListener(mTextWatcher);
		listview_history.setPullLoadEnable(true);// 允许向上滑动刷新
		listview_history.setXListViewListener(this);// 实现上拉刷新接口
		listview_history.setOnItemClickListener(this);
		// 实例化mypop
		mypop = new PopupWindow(HomeActivity.this);
		// 设置弹出窗体布局
		mypop.setContentView(myLinearlayout);
		// 设置弹出窗体背景
		mypop.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体的宽和高
		mypop.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		myLinearlayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The popup fills the whole display width and height.
		mypop.setHeight(getWindowManager().getDefaultDisplay().getHeight());
		// 设置弹出窗体可点击
		mypop.setOutsideTouchable(true);
		// Focusable so the search box can take keyboard input and a back press closes the popup.
		mypop.setFocusable(true);
		// 设置背景透明度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window to 40% opacity behind the popup; onDismiss sets it back to full
		// opacity.
		lp.alpha = (float) 0.4;
		getWindow().setAttributes(lp);// 给Activity设置透明度
		// 弹出提示框位置
		mypop.showAsDropDown(findViewById(R.id.home_view));
		// 关闭时恢复透明度
		mypop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp2 = HomeActivity.this.getWindow()
						.getAttributes();
				lp2.alpha = 1;
				HomeActivity.this.getWindow().setAttributes(lp2);
			}
		});
		// 取消
		rl_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mypop.dismiss();
				// Sets the state back to "no search text" for the next popup.
				defaultListShown = true;

			}
		});
		// 发件人
		rl_fjr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each option row starts a new search from page 1 on its own field: it clears
				// list, marks itself with huise and sets the other three rows to dhuise; keyValue
				// keeps the last typed text.
				list.clear();
				page = 1;
				rl_fjr.setBackgroundColor(getResources()
						.getColor(R.color.huise));
				rl_theme.setBackgroundColor(getResources()
						.getColor(R.color.dhuise));
				rl_sjr.setBackgroundColor(getResources()
						.getColor(R.color.dhuise));
				rl_all.setBackgroundColor(getResources()
						.getColor(R.color.dhuise));
				searchField = "sender";
				// 向后台取数据
				sendpost();
			}
		});
		// 收件人
		rl_sjr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				list.clear();
				page = 1;
				rl_sjr.setBackgroundColor(getResources()
						.getColor(R.color.huise));
				rl_theme.setBackgroundColor(getResources()
						.getColor(R.color.dhuise));
				rl_fjr.setBackgroundColor(getResources()
						.getColor(R.color.dhuise));
				rl_all.setBackgroundColor(getResources()
						.getColor(R.color.dhuise));
				// Same steps as the sender row, but searching the addressee field.
				searchField = "addressee";
				sendpost();
			}

		});
		// 邮件主题
		rl_theme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				list.clear();
				page = 1;
				rl_theme.setBackgroundColor(getResources()
						.getColor(R.color.huise));
				rl_fjr.setBackgroundColor(getResources()
						.getColor(R.color.dhuise));
				rl_sjr.setBackgroundColor(getResources()
						.getColor(R.color.dhuise));
				rl_all.setBackgroundColor(getResources()
						.getColor(R.color.dhuise));
				searchField = "subject";
				// 向后台取数据
				sendpost();
			}
		});
		// 全部
		rl_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				list.clear();
				page = 1;
				rl_fjr.setBackgroundColor(getResources()
						.getColor(R.color.dhuise));
				rl_sjr.setBackgroundColor(getResources()
						.getColor(R.color.dhuise));
				rl_theme.setBackgroundColor(getResources()
						.getColor(R.color.dhuise));
				rl_all.setBackgroundColor(getResources().getColor(R.color.huise));
				// An empty searchField is the all-fields option.
				searchField = "";
				// 向后台取数据
				sendpost();

			}
		});

		ll_listview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps on the result area close the popup only while no search text is entered.
				if (defaultListShown) {
					mypop.dismiss();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long itemId) {
		// The list view's positions run one ahead of list, so tapping position 1 opens list entry
		// 0; the mail always opens with boxId inbox, whichever field was searched.
		Id = list.get(postion - 1).get("mailId").toString();
		intent = new Intent(HomeActivity.this, EmailContentInfor.class);
		intent.putExtra("id", Id);
		intent.putExtra("boxId", "inbox");
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// A pull-down restarts at page 1, so sendpost cancels any pending search and the reply
		// builds a new adapter.
		page = 1;
		list.clear();
		sendpost();
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page of the same search; the reply is added to the end of list rather
		// than replacing it.
		page += 1;
		sendpost();
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		// Latest text seen by onTextChanged, read by afterTextChanged.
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
			// Any non-empty text starts a new search from page 1 on the current searchField, one
			// request per edit; sendpost cancels earlier first-page requests, so only results for
			// the latest text are shown.
			if (temp.length() > 0) {
				// 向后台取数据
				page = 1;
				defaultListShown = false;
				list.clear();
				keyValue = et_content.getText().toString();
				ll_listview.setBackgroundResource(R.color.white);
				sendpost();
			} else {
				// Empty text cancels pending searches, empties the results and sets a new empty
				// adapter, so the list shows nothing.
				defaultListShown = true;
				ll_listview.setBackgroundResource(R.color.white2);
				mQueue.cancelAll(list);// 丢弃尚未返回的查询
				list.clear();
				adapter = new EmailListAdapter(HomeActivity.this, list, "inbox");
				listview_history.setAdapter(adapter);
			}
		}
	};

	/**
	 * Posts one search page with the current searchField, keyValue and page. On a success reply
	 * the page's rows are added to list: page 1 always builds a new adapter, even when empty,
	 * while a later page only refreshes the adapter, and only if it returned rows. Any other
	 * result shows toastShow2, and a JSON error is only printed. onLoad runs after every reply and
	 * every error to end the list's refresh state.
	 */
	private void sendpost() {
		if (page == 1) {
			// Cancels requests tagged with list on a first page, so a slower earlier search cannot
			// add its rows to the new results.
			mQueue.cancelAll(list);// 重新查询，丢弃尚未返回的上一次查询
		}
		stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						list_more.clear();
						try {
							Map<String, Object> map = GjsonUtil.toMap(response);
							String result = map.get("result").toString();
							if (result != null && "success".equals(result)) {
								String str = map.get("data").toString();
								list_more = GjsonUtil.json2List(str);
								// For example, page 3 returning no rows leaves list and the
								// adapter unchanged, while page 1 returning no rows still sets an
								// adapter over the now empty list.
								if (list_more.size() > 0 || page == 1) {
									list.addAll(list_more);
									if (page == 1) {
										adapter = new EmailListAdapter(
												HomeActivity.this, list, "inbox");
										listview_history.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								}
							} else {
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
						loadingDialog.dismiss();
						onLoad();
					}
				}) {
			// Credentials come from the user preferences; pageNum is sent as decimal text, so page
			// 2 becomes "2".
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				map.put("userName", userName);
				map.put("userPwd", userPwd);
				map.put("searchField", searchField);
				map.put("keyValue", keyValue);
				map.put("pageNum", page + "");
				return map;
			};

			// 超时时间、重试次数、退避倍数
			@Override
			public com.android.volley.RetryPolicy getRetryPolicy() {
				// Volley's timeout starts at 7000 ms, and a multiplier of 1.0 adds the current
				// timeout on each retry, so the single retry waits 14000 ms.
				return new DefaultRetryPolicy(7 * 1000, 1,
						1.0f);
			}
		};

		// The tag lets cancelAll(list) find search requests; requests from getPerson and
		// getFileData carry no tag and are never cancelled this way.
		stringRequest.setTag(list);
		mQueue.add(stringRequest);
	}

	/**
	 * Stops both the pull-down and load-more indicators and stamps the current time with a 12-hour
	 * clock (hh) and no AM/PM marker, so 14:05 shows as 02:05:00.
	 */
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sDateFormat.format(curDate);
		listview_history.stopRefresh();
		listview_history.stopLoadMore();
		listview_history.setRefreshTime(str);
	}

	// 获取联系人
	private void getPerson() {
		// Downloads the contacts and replaces the local contact table: on a success reply every
		// stored row is deleted first, even when the new list is empty, then each row's dirId,
		// name, mailId and pName is inserted. Errors are ignored, so the table stays as it was.
		stringRequest = new StringRequest(Request.Method.POST, person_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Map<String, Object> map = GjsonUtil.toMap(response);
							String result = map.get("result").toString();
							if (result != null && "success".equals(result)) {
								String str = map.get("data").toString();
								person_list = GjsonUtil.json2List(str);
								mypersonDB.delete_all();// 删除联系人表中已存在的数据
								if (person_list.size() > 0) {
									for (int i = 0; i < person_list.size(); i++) {
										String dirId = person_list.get(i)
												.get("dirId").toString();
										String name = person_list.get(i)
												.get("name").toString();
										String mailid = person_list.get(i)
												.get("mailId").toString();
										String pname = person_list.get(i)
												.get("pName").toString();
										mypersonDB.insert(dirId, name, mailid,
												pname);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				// Contacts are requested with an empty userName and userPwd, unlike the other two
				// requests.
				map.put("userName", "");
				map.put("userPwd", "");
				return map;
			};

			// 超时时间、重试次数、退避倍数
			@Override
			public com.android.volley.RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(7 * 1000, 1,
						1.0f);
			}
		};
		mQueue.add(stringRequest);
	}

	private void getFileData() {
		// Fetches the mail folders and, on success, replaces file_list with the reply's data and
		// sets a new MyAdapter; on failure file_list keeps what it held.
		stringRequest = new StringRequest(Request.Method.POST, file_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Map<String, Object> map = GjsonUtil.toMap(response);
							String result = map.get("result").toString();
							if (result != null && "success".equals(result)) {
								String data = map.get("data").toString();
								file_list = GjsonUtil.json2List(data);
								fileadapter = new MyAdapter();
								filelistview.setAdapter(fileadapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
					}
				}) {
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				map.put("userName", userName);
				map.put("userPwd", userPwd);
				return map;
			};

			// 超时时间、重试次数、退避倍数
			@Override
			public com.android.volley.RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(7 * 1000, 1,
						1.0f);
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Reads the file_list field each time it is called, so it follows reassignments of file_list;
	 * each row shows a folder name, and item ids are positions.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return file_list.get(position);
		}

		@Override
		public int getCount() {
			return file_list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, Object> map = file_list.get(position);
			ViewHold hold;
			// Inflates the row and caches its name view only for a new row; recycled rows reuse
			// the ViewHold stored in their tag.
			if (convertView == null) {
				hold = new ViewHold();
				convertView = LayoutInflater.from(HomeActivity.this).inflate(
						R.layout.email_moveemial_fileitem, null);
				hold.tv_name = (TextView) convertView
						.findViewById(R.id.moveemail_fileitem_name);
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			// Every folder map needs a non-null name, or this line throws NullPointerException.
			hold.tv_name.setText(map.get("name").toString());

			return convertView;
		}
	}

	class ViewHold {
		private TextView tv_name;// 文件夹名称
	}

	// 注册广播，刷新数据
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the new-folder action clears file_list and fetches the folders again.
			if (intent.getAction().equals("cn.newfile.broadcast")) {
				file_list.clear();
				getFileData();
			}
			context.unregisterReceiver(this);//关闭广播
		}
	}

}
