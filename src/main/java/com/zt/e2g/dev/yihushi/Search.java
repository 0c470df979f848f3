/*
 * Searches taxpayers by keyword and shows the results in a paged list with pull-to-refresh and
 * load-more. The search button, refresh and load-more each set page and call getDate. getDate runs
 * a GET on a new thread, stores the body in data, and signals myHandler. The handler posts
 * showPage, which parses data on the main thread: page 1 builds a new adapter over list, and later
 * pages are appended to list. Tapping a row opens Company_Information with that row's "taxregcode"
 * as its entCode.
 */
package com.zt.e2g.dev.yihushi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.e2g.dev.adapter.YiHuShi_SearchAdapter;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.GjsonUtil;
import com.zt.e2g.dev.utils.HttpUtils;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.view.CustomListView;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class Search extends Activity {
	private ImageView back, search;
	private EditText et_content;
	private TextView tv_result;
	private CustomListView listview;
	Intent intent;
	
	private String url = "";
	private String params = "";
	private String entCode = "";
	/**
	 * list backs the adapter and grows page by page, while list_more holds only the latest page.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list_more = new ArrayList<Map<String, Object>>();
	private YiHuShi_SearchAdapter adapter;
	/**
	 * Sent as page_offset, starting at 1.
	 */
	private int page = 1;
	/**
	 * Written by the worker thread in getDate and read by showPage on the main thread.
	 */
	private String data = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yihushi_search);
		init();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The raw text is sent as the keyword with no trimming; getDate URL-encodes it.
				entCode = et_content.getText().toString();
				// Clearing the list and resetting page to 1 makes showPage treat the reply as a
				// fresh first page.
				list.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				page = 1;
				tv_result.setVisibility(View.VISIBLE);
				if ("".equals(entCode)) {
					tv_result.setText("请输入查询内容");
				} else {
					tv_result.setText("");
					getDate();
				}
			}
		});
		
		//item点击监听
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Row positions are one ahead of list, so position 1 reads list.get(0).
				Map<String, Object> ma = list.get(position - 1);
				intent = new Intent(Search.this, Company_Information.class);
				intent.putExtra("entCode", ma.get("taxregcode").toString());
				startActivity(intent);
			}
		});
		
		//列表下拉刷新监听
		listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh reuses the keyword from the last search. It does not check for an empty
				// keyword the way the search button does.
				list.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				page = 1;
				getDate();
			}
		});
		
		//列表上拉加载监听
		listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// page is raised before the request, so after page 1 the next load sends
				// page_offset=2.
				page++;
				getDate();
			}
		});
	}

	private void init() {
		back = (ImageView) findViewById(R.id.yihushi_search_back);
		search = (ImageView) findViewById(R.id.yihushi_search_button);
		et_content = (EditText) findViewById(R.id.yihushi_search_content);
		tv_result = (TextView) findViewById(R.id.yihushi_search_result);
		listview = (CustomListView) findViewById(R.id.yihushi_search_listview);
	}

	
	private void getDate() {//调用接口
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For a second page this gives "keyword=<encoded text>&page_offset=2".
				params = "keyword=" + Constant.encode(entCode)
						+ "&page_offset=" + page;
				// The path ends in "?", so the query string is appended directly. The URL is
				// rebuilt on every call.
				url = PreferenceUtils.getPrefString(Search.this, "damgtUrl", "")
						+ "/base/yhs/" + "getListByName.do?";

				url = url + params;
				// sendGet blocks until the reply arrives, which is why it runs on this thread
				// rather than the main one.
				data = HttpUtils.sendGet(url);

				// Views cannot be changed from this thread, so a message hands the work back to
				// myHandler.
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The handler only reacts to "done1" and then posts showPage to the same main-thread
			// queue.
			if (msg.obj.equals("done1")) {
				myHandler.post(showPage);
			}
		};
	};

	
	Runnable showPage = new Runnable() {
		@Override
		public void run() {
			// Both spinners are stopped whichever gesture started the request.
			listview.onRefreshComplete();
			listview.onLoadMoreComplete();
			try {
				// This is the failure text returned by HttpUtils, compared literally.
				if ("连接失败".equals(data)) {
					tv_result.setText("获取数据失败，请稍后重试");
				} else if (data == null || "".equals(data)) {
					tv_result.setText("未查询到数据");
				} else {
					Map<String, Object> maps = GjsonUtil.toMap(data);
					// 判断返回数据是否有错
					if (maps.get("success") == null || !"true".equals(maps.get("success").toString())) {
						tv_result.setText("未查询到数据");
					} else {
						list_more.clear();
						String obj = maps.get("obj").toString();
						list_more = GjsonUtil.json2List(obj);
						// An empty page 1 shows "未查询到数据". An empty later page only notifies the
						// existing adapter.
						if (page == 1) {
							if (list_more.size() > 0) {
								list.addAll(list_more);
								tv_result.setVisibility(View.GONE);

								adapter = new YiHuShi_SearchAdapter(Search.this, list);

								listview.setAdapter(adapter);
							} else {
								tv_result.setText("未查询到数据");
							}
						} else {
							list.addAll(list_more);
							// adapter was created by an earlier page-1 reply over the same list,
							// so notifying it shows the appended rows.
							adapter.notifyDataSetChanged();// 刷新
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

}
