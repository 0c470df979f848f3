/*
 * Shows the mail inbox: it POSTs to the inbox endpoint with Volley, a page at a time, and shows
 * the rows in a pull-to-refresh list whose swipe menu can mark a mail as read or unread, or delete
 * it, through a second update endpoint. A search popup calls the same inbox endpoint with a
 * searchField and keyValue and keeps its own list, page counter and adapter. The flage field picks
 * which of the two lists the shared refresh, load-more and item-click callbacks act on. Responses
 * append rows to the active list. Page counters rise on load-more and go back to 1 on refresh,
 * search or after a mark, and page 1 always builds a new adapter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.swu.pulltorefresh.RefreshTime;
import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * One instance serves as the click listener for the title bar, the refresh and load-more listener,
 * and the item-click listener for both the inbox list and the search list.
 */
public class InBox extends Activity implements OnClickListener,
		IXListViewListener, OnItemClickListener {

	private RequestQueue mQueue;
	private LoadingDialog loadingDialog;
	private StringRequest stringRequest;
	/**
	 * Every inbox row loaded so far, in server order; each map must hold "mailId" and "flag",
	 * which the click and swipe handlers read with toString().
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Only the rows of the most recent inbox response; its size tells whether a later page brought
	 * anything new.
	 */
	private List<Map<String, Object>> list_more = new ArrayList<Map<String, Object>>();
	/**
	 * One-based page number sent as pageNum; when it is 1, the response replaces the adapter
	 * instead of notifying the existing one.
	 */
	private int page = 1;
	private PullToRefreshSwipeMenuListView listview;
	private ImageView back;
	private TextView tv_title;
	private ImageView iv_write, iv_sousuo;
	private EmailListAdapter adapter, ssadapter;// 收件箱列表、搜索结果列表
	private Intent intent;
	private String userName = "", userPwd = "";

	private PopupWindow mypop;
	private RelativeLayout rl_cancle, rl_fjr, rl_sjr, rl_theme, rl_all;
	private EditText et_content;
	private PullToRefreshSwipeMenuListView sslistview;
	private List<Map<String, Object>> sslist = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> sslist_more = new ArrayList<Map<String, Object>>();
	/**
	 * True while the search box is empty; only then does a tap on the result area close the popup.
	 */
	private boolean unfiltered = true;
	private String searchField = "";
	private ToastShow toast;
	/**
	 * mailId, operateType and updState are written just before PegPost or updatePost, and
	 * getParams reads them later, when Volley sends the request.
	 */
	private String keyValue = "", url,state_url, mailId, operateType = "", updState = "", bz;
	/**
	 * flage is 0 while the inbox list is active and 1 while the search popup is; deletePosition is
	 * the index into list that is removed once a delete succeeds.
	 */
	private int flage = 0, sspage = 1, deletePosition;
	private LinearLayout ll_listview, myLinearlayout;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_outbox);

		init();

		// A single queue carries every request from this screen, so cancelAll by tag can reach
		// earlier search requests.
		mQueue = Volley.newRequestQueue(this);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		tv_title.setText("收件箱");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.broadcast.inbox");
		intentFilter.addAction("action.inlist");
		// The receiver unregisters itself in onReceive, so this registration handles at most one
		// broadcast.
		registerReceiver(new MyBroadcastReciver(), intentFilter);
		toast = new ToastShow(this);
		loadingDialog = new LoadingDialog(this, "加载中...");
		url = Constants.url_basic + "/mobileService/mail/getInbox.do";

		state_url = Constants.url_basic + "/mobileService/mail/updateMail.do";
		// Credentials come from the "user" preferences and default to empty strings; every request
		// sends them as form fields.
		userName = sp.getString("userName", "");
		userPwd = sp.getString("userPwd", "");

		// The dialog is shown before the first page loads; the sendpost response and error
		// handlers both dismiss it.
		loadingDialog.show();
		sendpost();

		// 设定横滑菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("标记");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.lajixiang2);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		listview.setMenuCreator(creator);

		// listener item click event
		listview.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the "标记" (mark) item and index 1 is the delete item, in the order
				// create() added them.
				switch (index) {
				case 0:
					// The new state is the reverse of the current flag: flag "0" sends updState
					// "1", and any other flag sends "0"; operateType "2" marks this as a state
					// update.
					String flag = list.get(position).get("flag").toString();
					mailId = list.get(position).get("mailId").toString();
					operateType = "2";
					if ("0".equals(flag)) {
						updState = "1";
						PegPost();
					} else {
						updState = "0";
						PegPost();
					}
					break;
				case 1:
					// operateType "1" asks the update endpoint for a delete; the row is kept in
					// list until the server reports success.
					operateType = "1";
					mailId = list.get(position).get("mailId").toString();
					// The position is stored because the response comes back later and must remove
					// that same row.
					deletePosition = position;
					updatePost();
					break;
				}
			}
		});

		// set SwipeListener
		listview.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
	}

	private void init() {
		back = (ImageView) findViewById(R.id.outbox_back);
		tv_title = (TextView) findViewById(R.id.outbox_title);
		iv_write = (ImageView) findViewById(R.id.outbox_write);
		iv_sousuo = (ImageView) findViewById(R.id.outbox_sousuo);
		listview = (PullToRefreshSwipeMenuListView) findViewById(R.id.outbox_listview);

		back.setOnClickListener(this);
		iv_write.setOnClickListener(this);
		iv_sousuo.setOnClickListener(this);
		// Both pull-down refresh and pull-up load are enabled, and they reach onRefresh and
		// onLoadMore below.
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.outbox_back:
			finish();
			break;
		case R.id.outbox_write:
			intent = new Intent(InBox.this, SendEmail.class);
			startActivity(intent);
			break;
		case R.id.outbox_sousuo:
			flage = 1;
			showMyPop();
			break;
		// Steps to the next inbox page; sendpost appends its rows to list.
		case R.id.listviewbottom_rl:
			page++;
			sendpost();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Map<String, Object> map = null;
		// The read/unread marker on the tapped row is hidden at once, before the detail screen
		// opens.
		ImageView imageView = (ImageView) view
				.findViewById(R.id.emialitem_bj);
		imageView.setVisibility(View.GONE);
		// The adapter position is one more than the index in the data list, so positions 1 to size
		// map to indices 0 to size-1; for example, position 3 opens list.get(2).
		if (position <= (flage == 0 ? list : sslist).size()) {
			if (flage == 0) {
				map = list.get(position - 1);
			} else if (flage == 1) {
				map = sslist.get(position - 1);
			}
			// The detail screen gets the mail id, its current flag and the fixed box id "inbox".
			intent = new Intent(InBox.this, EmailContentInfor.class);
			intent.putExtra("id", map.get("mailId").toString());
			intent.putExtra("flag", map.get("flag").toString());
			intent.putExtra("boxId", "inbox");
			startActivity(intent);
		}
	}

	private void sendpost() {

		stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						loadingDialog.dismiss();
						// Cleared so that a failed parse leaves no rows from the previous page in
						// it.
						list_more.clear();
						try {

							// The body must be a JSON object with a "result" field; a missing
							// field makes toString() throw before the success check.
							Map message_map = GjsonUtil.toMap(s);
							String result = message_map.get("result")
									.toString();
							if (result != null && "success".equals(result)) {
								String data = message_map.get("data")
										.toString();
								// Rows are added to list before the size check, so list grows even
								// when the adapter is not refreshed.
								list_more = GjsonUtil.json2List(data);
								list.addAll(list_more);
								// Page 1 always resets the adapter, even with no rows, so an empty
								// inbox shows an empty list; a later page with no rows leaves the
								// view alone.
								if (list_more.size() > 0 || page == 1) {
									if (page == 1) {
										adapter = new EmailListAdapter(
												InBox.this, list, "inbox");
										listview.setAdapter(adapter);

									} else {
										// The adapter already holds a reference to list, so
										// notifying it is enough to show the appended rows.
										adapter.notifyDataSetChanged();
									}
								}
							} else {
								toast.toastShow2();
							}
							loadingDialog.dismiss();
							// Ends the refresh and load-more indicators whether or not the result
							// was "success".
							load();

						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loadingDialog.dismiss();
						load();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Form fields for the inbox query; searchField and keyValue are sent empty so the
				// inbox is not filtered.
				Map<String, String> map = new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				map.put("userName", userName);
				map.put("userPwd", userPwd);
				map.put("searchField", "");
				map.put("keyValue", "");
				map.put("pageNum", page + "");
				return map;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				// The timeout is 7000 ms with one retry, and the 1.0 backoff multiplier raises the
				// retry's timeout to 14000 ms.
				return new DefaultRetryPolicy(7000, 1, 1.0f);
			}
		};
		mQueue.add(stringRequest);

	}

	private void sspost() {
		// A new search (page 1) drops any search requests still waiting, found by the sslist tag
		// set below, so an older reply cannot append rows to the fresh results.
		if (sspage == 1) {
			mQueue.cancelAll(sslist);// 重新查询，丢弃尚未返回的上一次查询
		}
		loadingDialog.show();
		stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						loadingDialog.dismiss();
						sslist_more.clear();
						try {
							Map message_map = GjsonUtil.toMap(s);
							String result = message_map.get("result")
									.toString();
							if (result != null && "success".equals(result)) {
								String data = message_map.get("data")
										.toString();
								sslist_more = GjsonUtil.json2List(data);
								// Unlike sendpost, rows are added only when the page brought rows
								// or is the first page.
								if (sslist_more.size() > 0 || sspage == 1) {
									sslist.addAll(sslist_more);
									if (sspage == 1) {
										ssadapter = new EmailListAdapter(
												InBox.this, sslist, "inbox");
										sslistview.setAdapter(ssadapter);
									} else {
										ssadapter.notifyDataSetChanged();
									}
								}
								// Ends the search list's indicators on success; the error handler
								// does the same.
								onLoad();
							} else {
								toast.toastShow2();
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loadingDialog.dismiss();
						onLoad();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				map.put("userName", userName);
				map.put("userPwd", userPwd);
				map.put("searchField", searchField);
				map.put("keyValue", keyValue);
				map.put("pageNum", sspage + "");
				return map;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(7000, 1, 1.0f);
			}
		};
		// Tagging with the sslist object is what lets cancelAll(sslist) pick out search requests
		// from the inbox requests in the same queue.
		stringRequest.setTag(sslist);
		mQueue.add(stringRequest);

	}

	/* 搜索页面 */
	public void showMyPop() {
		// A new popup view is inflated each time search opens, so all the search views and their
		// listeners are rebuilt every time.
		myLinearlayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.email_sousuopopwindow, null);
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
		sslistview = (PullToRefreshSwipeMenuListView) myLinearlayout
				.findViewById(R.id.soussuopopwindwow_listView);
		et_content.addTextChangedListener(mTextWatcher);
	
		// "All" starts highlighted, matching the empty searchField that it sends.
		rl_all.setBackgroundColor(getResources().getColor(R.color.huise));
		sslistview.setPullRefreshEnable(true);
		sslistview.setPullLoadEnable(true);
		sslistview.setXListViewListener(this);
		sslistview.setOnItemClickListener(this);
		mypop = new PopupWindow(this);
		mypop.setContentView(myLinearlayout);
		mypop.setBackgroundDrawable(new BitmapDrawable());
		// The popup covers the full display width and height, and the window behind it is dimmed
		// to 40% alpha until the dismiss listener sets it back to 1.
		mypop.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		myLinearlayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		mypop.setHeight(getWindowManager().getDefaultDisplay().getHeight());
		mypop.setOutsideTouchable(true);
		mypop.setFocusable(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		// The popup drops down from the outbox_view anchor in the title bar.
		mypop.showAsDropDown(findViewById(R.id.outbox_view));
		mypop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		rl_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mypop.dismiss();
				// Closing the search returns the shared callbacks to the inbox list and clears the
				// search state, so the next search starts at page 1.
				flage = 0;
				sspage = 1;
				unfiltered = true;
				sslist.clear();

			}
		});

		rl_fjr.setOnClickListener(new OnClickListener() { // 发件人

					@Override
					public void onClick(View v) {
						// Each field button clears the old results, highlights itself in huise,
						// greys the others with dhuise and runs a page-1 search; "sender" here,
						// "addressee" for recipient, "subject" for theme and "" for all.
						sslist.clear();
						sspage = 1;
						rl_fjr.setBackgroundColor(getResources().getColor(
								R.color.huise));
						rl_theme.setBackgroundColor(getResources().getColor(
								R.color.dhuise));
						rl_sjr.setBackgroundColor(getResources().getColor(
								R.color.dhuise));
						rl_all.setBackgroundColor(getResources().getColor(
								R.color.dhuise));
						searchField = "sender";
						sspost();
					}
				});

		rl_sjr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sslist.clear();
				sspage = 1;
				rl_sjr.setBackgroundColor(getResources().getColor(
						R.color.huise));
				rl_theme.setBackgroundColor(getResources().getColor(
						R.color.dhuise));
				rl_fjr.setBackgroundColor(getResources().getColor(
						R.color.dhuise));
				rl_all.setBackgroundColor(getResources().getColor(
						R.color.dhuise));
				searchField = "addressee";
				sspost();
			}
		});

		rl_theme.setOnClickListener(new OnClickListener() { // 主题

					@Override
					public void onClick(View v) {
						sslist.clear();
						sspage = 1;
						rl_theme.setBackgroundColor(getResources().getColor(
								R.color.huise));
						rl_fjr.setBackgroundColor(getResources().getColor(
								R.color.dhuise));
						rl_sjr.setBackgroundColor(getResources().getColor(
								R.color.dhuise));
						rl_all.setBackgroundColor(getResources().getColor(
								R.color.dhuise));
						searchField = "subject";
						sspost();
					}
				});

		rl_all.setOnClickListener(new OnClickListener() { // 全 部

					@Override
					public void onClick(View v) {
						sslist.clear();
						sspage = 1;
						rl_fjr.setBackgroundColor(getResources().getColor(
								R.color.dhuise));
						rl_sjr.setBackgroundColor(getResources().getColor(
								R.color.dhuise));
						rl_theme.setBackgroundColor(getResources().getColor(
								R.color.dhuise));
						rl_all.setBackgroundColor(getResources().getColor(
								R.color.huise));
						searchField = "";
						sspost();
					}
				});

		ll_listview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With text in the box this tap does nothing; with the box empty it closes the
				// popup and goes back to the inbox list.
				if (unfiltered) {
					flage = 0;
					sspage = 1;
					mypop.dismiss();
					sslist.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp; // 变化后的文本

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Remembers the latest text so afterTextChanged can test its length.
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Each change that leaves text in the box starts a new page-1 search with the full
			// text as keyValue, and sspost cancels the one before it.
			if (temp.length() > 0) {
				ll_listview.setBackgroundResource(R.color.white);
				unfiltered = false;
				sspage = 1;
				sslist.clear();
				keyValue = et_content.getText().toString();
				sspost();
			} else {
				unfiltered = true;
				sspage = 1;
				ll_listview.setBackgroundResource(R.color.white2);
				// Emptying the box cancels any search still waiting and binds an empty adapter, so
				// the list shows no results.
				mQueue.cancelAll(sslist);// 丢弃尚未返回的查询
				loadingDialog.dismiss();
				sslist.clear();
				ssadapter = new EmailListAdapter(InBox.this, sslist, "inbox");
				sslistview.setAdapter(ssadapter);
			}
		}
	};

	/* 给服务器传递邮件id执行删除操作 */
	private void updatePost() {
		stringRequest = new StringRequest(Request.Method.POST, state_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						try {
							// Delete reply handling: on "success" the stored row goes from list;
							// otherwise a "删除失败" toast shows. Network errors are ignored.
							Map messgage_map = GjsonUtil.toMap(s);
							String result = messgage_map.get("result")
									.toString();
							if ("success".equals(result)) {
								list.remove(deletePosition);
								adapter.notifyDataSetChanged();
							} else {
								toast.toastShow("删除失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				map.put("userName", userName);
				map.put("userPwd", userPwd);
				map.put("mailId", mailId);
				map.put("boxId", "inbox");
				map.put("operateType", operateType);
				// A delete sends an empty updState, unlike PegPost, which sends the new read
				// state.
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

	/* 给服务器传递邮件id执行标记操作 */
	private void PegPost() {
		stringRequest = new StringRequest(Request.Method.POST, state_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						try {

							// Nothing shows the loading dialog before a mark request, so this
							// dismiss only matters if another load has it open.
							loadingDialog.dismiss();
							Map messgage_map = GjsonUtil.toMap(s);
							String result = messgage_map.get("result")
									.toString();
							if ("success".equals(result)) {

								// updState "0" means the mail is now unread and "1" means read, so
								// the toast names the state just set.
								if ("0".equals(updState)) {
									toast.toastShow("标记未读");
								} else {
									toast.toastShow("标记已读");
								}
								// After a mark succeeds the whole inbox reloads from page 1, so
								// every flag matches the server instead of one row being patched.
								list.clear();
								page = 1;
								sendpost();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loadingDialog.dismiss();

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				map.put("userName", userName);
				map.put("userPwd", userPwd);
				map.put("mailId", mailId);
				map.put("boxId", "inbox");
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
		// A pull-down restarts whichever list is active at page 1 and empties it first, so the
		// response rebuilds the adapter.
		if (flage == 0) {
			page = 1;
			list.clear();
			sendpost(); // 发送网络请求
		} else if (flage == 1) {
			sspage = 1;
			sslist.clear();
			sspost();
		}
	}

	@Override
	public void onLoadMore() {
		if (flage == 0) {
			// The page counter rises before the request and does not fall back if the request
			// fails, so the next load-more asks for the page after.
			page++;
			sendpost(); // 发送网络请求
		} else if (flage == 1) {
			sspage++;
			sspost();
		}
	}

	/**
	 * 通知刷新界面的下拉刷新、加载更多已经完成
	 */
	private void onLoad() {
		// Stamps the search list's header with the refresh time and stops both of its indicators;
		// load() does the same for the inbox list.
		sslistview.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		sslistview.stopRefresh();
		sslistview.stopLoadMore();
	}

	/**
	 * 通知刷新界面的下拉刷新、加载更多已经完成
	 */
	private void load() {
		listview.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/**
	 * Converts dp to pixels with the display density; for example, at density 2.0, dp2px(90)
	 * returns 180.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions do the same thing: clear the inbox and reload it from page 1.
			if (action.equals("action.broadcast.inbox")) {
				list.clear();
				page = 1;
				sendpost(); // 发送网络请求
			} else if (action.equals("action.inlist")) {
				list.clear();
				page = 1;
				sendpost(); // 发送网络请求
			}
			// The receiver removes itself after handling one broadcast, so later broadcasts do not
			// reach this screen.
			context.unregisterReceiver(this);
		}
	}

}
