/*
 * Android screen that searches either Business or QA entries, chosen by the "tag" intent extra,
 * and shows suggestions and results in one ListView. While the user types, the list shows entries
 * from SearchAutoAdapter filtered by the text. The commit button starts a background request and
 * records the query in a comma-separated history in SharedPreferences. Worker threads hand results
 * to mHandler, which swaps the list's adapter on the main thread. Row taps from the result
 * adapters come back through the same handler and open a detail screen.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.e2g.dev.adapter.BusinessAdapter;
import com.zt.e2g.dev.adapter.QAAdapter;
import com.zt.e2g.dev.bean.Business;
import com.zt.e2g.dev.bean.QA;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.search.SearchAutoAdapter;
import com.zt.e2g.dev.search.SearchAutoData;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener {
	private ImageView mBack;
	private TextView mTitle;
	private EditText mSearch;
	private ImageView mSearchBtn;
	private Context mContext = this;
	public static final String SEARCH_HISTORY = "search_history";
	private String action;
	private String keyword;
	private BusinessAdapter mAdapter;
	private ListView mListView;
	private SearchAutoAdapter mSearchAutoAdapter;
	/**
	 * Never changed in this class, so every request asks for page 1.
	 */
	private int page = 1;

	private List<Business> mMsg;
	private List<QA> mQA;
	/**
	 * These codes share one switch with BusinessAdapter.CLICK_INDEX_ITEM and
	 * QAAdapter.CLICK_INDEX_ITEM, so all of them must stay distinct or the switch will not
	 * compile.
	 */
	private static final int SUCCESS_TAG = 10001;
	private static final int PROBLEM_TAG = 10002;
	private static final int BUSINESS_NO_DATE = 10003;
	private static final int PROBLEM_NO_DATE = 10004;
	private QAAdapter mQaAdapter;
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_search);
		ScreenManager.pushAddActivity(SearchActivity.this);
		initView();
	}

	public void initView() {
		Intent mIntent = getIntent();
		action = mIntent.getStringExtra("action");
		keyword = mIntent.getStringExtra("content");
		tag = mIntent.getStringExtra("tag");
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mTitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mSearch = (EditText) findViewById(R.id.zt_all_search_text);
		mSearchBtn = (ImageView) findViewById(R.id.zt_all_search_commite);
		mListView = (ListView) findViewById(R.id.list_view);
		// The activity is passed in as well; onClick reads a SearchAutoData tag from any view
		// other than the commit button.
		mSearchAutoAdapter = new SearchAutoAdapter(this, -1, this);
		mListView.setAdapter(mSearchAutoAdapter);
		mTitle.setText("搜索");
		mSearchBtn.setOnClickListener(btnClick);
		mBack.setOnClickListener(btnClick);
		mListView.setOnItemClickListener(onItemClick);
		mSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This also runs when a suggestion tap or onClick sets the text, so the
				// suggestions follow that text.
				mSearchAutoAdapter.performFiltering(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The "tag" extra is required here. With "business", the incoming keyword and action are
		// searched at once; any other tag waits for the user to search.
		if (tag.equals("business")) {
			getInterData(keyword, action);
		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views that worker threads must not.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS_TAG:
				// Only one result set is kept; the other kind is cleared when a new kind arrives.
				if(mQA!=null){
					mQA.clear();
				}
				mMsg = (ArrayList<Business>) msg.obj;
				mAdapter = new BusinessAdapter(SearchActivity.this, mHandler,
						mMsg);
				mListView.setAdapter(mAdapter);
				break;
			case PROBLEM_TAG:
				if(mMsg!=null){
					mMsg.clear();
				}
				// Reads the mQA field, which the worker assigned before sending, rather than
				// msg.obj.
				mQaAdapter = new QAAdapter(mContext, mHandler, mQA);
				mListView.setAdapter(mQaAdapter);
				break;
			// Row taps from the result adapters carry the row position in arg1 and the item under
			// "lidata".
			case BusinessAdapter.CLICK_INDEX_ITEM:
				Business data = (Business) msg.getData().getSerializable(
						"lidata");
				onItemClicked(msg.arg1, data);
				break;
			case QAAdapter.CLICK_INDEX_ITEM:
				QA mQADate = (QA) msg.getData().getSerializable("lidata");
				onProblemClicked(msg.arg1, mQADate);
				break;
			case BUSINESS_NO_DATE:
				ToastUtil.showToast(mContext, "无搜索结果...");
				break;
			case PROBLEM_NO_DATE:
				ToastUtil.showToast(mContext, "无搜索结果...");
				break;
			}
		}
	};
	// 接口点击事件
	public AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SearchAutoData data = (SearchAutoData) mSearchAutoAdapter
					.getItem(position);
			// Fills the box and then clicks the button, so a suggestion goes through the same
			// checks, request and history save as a typed search.
			mSearch.setText(data.getContent());
			mSearchBtn.performClick();
		}
	};
	// 按钮的点击事件监听器
	public View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// 输入法.隐藏软键盘.
			imm.hideSoftInputFromWindow(mSearchBtn.getWindowToken(), 0); 
			switch (v.getId()) {
			case R.id.zt_all_search_commite:
				String content = mSearch
						.getText().toString();
				// Not trimmed: "  " passes here and is sent, but saveSearchHistory trims it and
				// stores nothing.
				if (content.isEmpty()) {
					ToastUtil.showToast(mContext, "内容不能为空！");
				} else if (!CheckNetwork.isCheckNetwork(mContext)) {
					ToastUtil.showToast(mContext, getResources().getString(
							R.string.zt_not_newwork).toString());
				} else {
					if (tag.equals("business")) {
						getInterData(content, "getEntItemList");
					} else {
						getPublemData(content, "getInteQuestionlibItemList");
					}
					// Forwards to the activity's onClick only after a request has started, so
					// empty or offline attempts are never saved to history.
					SearchActivity.this.onClick(v);
				}
				break;
			case R.id.zt_detial_head_layout_back:
				finish();
				// Must follow finish() so the exit animation replaces the default one.
				overridePendingTransition(R.anim.zt_back_left_in,
						R.anim.zt_back_right_out);
				break;
			}
		}
	};

	private void saveSearchHistory() {
		String text = mSearch.getText().toString().trim();
		if (text.length() >= 1) {
			SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY,
					MODE_PRIVATE);
			// Example: stored "a,b," splits to [a, b], because split drops trailing empty strings.
			ArrayList<String> history = new ArrayList<String>(Arrays.asList(sp
					.getString(SEARCH_HISTORY, "").split(",")));
			if (history.size() > 0) {
				for (int i = 0; i < history.size(); i++) {
					if (text.equals(history.get(i))) {
						// Example: searching "b" removes it at index 1 and re-adds it at the
						// front, giving [b, a], saved as "b,a,". The most recent query is first
						// and repeats are never duplicated.
						history.remove(i);
						break;
					}
				}
				history.add(0, text);
			}
			if (history.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < history.size(); i++) {
					sb.append(history.get(i) + ",");
				}
				// commit() writes synchronously, so initSearchHistory, called right after in
				// onClick, can see the new list.
				sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
			} else {
				sp.edit().putString(SEARCH_HISTORY, text + ",").commit();
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zt_base_slide_right_out);
	}

	/**
	 * Each call starts a new thread. The result list is written to mMsg from that thread and then
	 * posted to mHandler, so views are only updated on the main thread.
	 */
	public void getInterData(final String content, final String action) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String pages = String.valueOf(page);
				// The keyword is URL-encoded, so separators or spaces typed in it stay part of it.
				String params = ZTApplication.getHttpPath(action)+"&keyword="+Constant.encode(content)+"&page="+pages;
				mMsg = JsonService.getBusiness("http://mobile.search-host.example:8070/mobile/"
						+ HttpUrl.LOGIN_PATH, params);
				// The size is read straight away, so getBusiness is expected to return a list,
				// empty when nothing matched.
				if (mMsg.size() == 0) {
					Message message = new Message();
					message.what = BUSINESS_NO_DATE;
					mHandler.sendMessage(message);
				} else {
					// obtainMessage takes a pooled Message and already targets mHandler.
					Message _Msg = mHandler.obtainMessage(SUCCESS_TAG, mMsg);
					mHandler.sendMessage(_Msg);
				}
			}
		}).start();
	}

	/**
	 * Same flow as getInterData, for QA entries: the result is written to mQA and PROBLEM_TAG or
	 * PROBLEM_NO_DATE is posted.
	 */
	public void getPublemData(final String content, final String action) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String pages = String.valueOf(page);
				String params = ZTApplication.getHttpPath(action)+"&keyword="+Constant.encode(content)+"&page="+pages;
				mQA = JsonService.getQuestion("http://mobile.search-host.example:8070/mobile/"
						+ HttpUrl.FIRST_PATH, params);
				if (mQA.size() == 0) {
					Message message = new Message();
					message.what = PROBLEM_NO_DATE;
					mHandler.sendMessage(message);
				} else {
					Message _Msg = mHandler.obtainMessage(PROBLEM_TAG, mQA);
					mHandler.sendMessage(_Msg);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// The commit button, passed on by btnClick: it stores the current text and reloads
		// the suggestions.
		if (v.getId() == R.id.zt_all_search_commite) {
			saveSearchHistory();
			mSearchAutoAdapter.initSearchHistory();
		} else {
			// 设置搜索文字
			SearchAutoData data = (SearchAutoData) v.getTag();
			mSearch.setText(data.getContent());
		}
	}

	private void onItemClicked(int position, Business data) {
		// A second tap that Constant.isFastDoubleClick reports as too quick is ignored, so two
		// detail screens cannot open.
		if (!Constant.isFastDoubleClick()) {
			Intent mIntent = new Intent();
			String mId = data.getId();
			mIntent.setClass(mContext, BusinessDetialActivity.class);
			mIntent.putExtra("mId", mId);
			startActivity(mIntent);
			overridePendingTransition(R.anim.zt_base_slide_right_in,
					R.anim.zt_base_slide_remain);
		}
	}

	private void onProblemClicked(int position, QA data) {
		Intent mIntent = new Intent();
		mIntent.putExtra("mId", data.getId());
		// ProblemsActivity receives the item id together with the action name to request for it.
		mIntent.putExtra("action", "getInteQuestionlibData");
		mIntent.setClass(mContext, ProblemsActivity.class);
		startActivity(mIntent);
		overridePendingTransition(R.anim.zt_base_slide_right_in,
				R.anim.zt_base_slide_remain);
	}

}
