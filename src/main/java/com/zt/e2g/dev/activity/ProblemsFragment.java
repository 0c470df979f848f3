/*
 * Shows a paged list of questions for one question-library type, taken from the launching Intent,
 * with pull-to-refresh, load-more, a title popup for switching type, a search button and a back
 * button. Each fetch runs on a new worker thread. The thread builds a query from action, page and
 * questionlibTypeId, calls JsonService.getQuestion, and posts the accumulated templist to
 * mHandler. On the main thread, mHandler puts that list into the QAAdapter. page, templist and
 * mMsg are shared between those threads and the handler. A first load or a type switch creates a
 * new adapter, while refresh and load-more replace the list inside the existing one. initView must
 * run before initData, because initData uses mListview, which initView binds.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zt.e2g.dev.adapter.QAAdapter;
import com.zt.e2g.dev.bean.QA;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.view.CustomListView;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProblemsFragment extends Activity {
	private ImageView mBack, mSpringBtn, mSeachBtn;
	private TextView mQATitle;
	private Activity mActivity = ProblemsFragment.this;
	private Context mContext = ProblemsFragment.this;
	private CustomListView mListview;
	private QAAdapter mAdapter;
	/**
	 * Rows returned by the most recent fetch only; the running total for the current type lives in
	 * templist.
	 */
	private List<QA> mMsg;
	private List<QA> list;
	private PopupWindow popupWindow;
	/**
	 * Type entries for the title popup; each map is read by its "name" key for display and its
	 * "id" key for the selected type.
	 */
	private List<Map<String, String>> mList;
	private LinearLayout layout;
	private ListView listView;
	private RelativeLayout rl_load;
	private String action, questionlibTypeId;
	/**
	 * Message codes for mHandler; they must differ from QAAdapter.CLICK_INDEX_ITEM, since the same
	 * switch handles it and duplicate case labels would not compile.
	 */
	private static final int POPUP_DATA = 1004;
	private static final int LOAD_DATA_FINISH = 1002;
	private static final int REFRESH_DATA_FINISH = 1003;
	private static final int NO_DATE_TAG = 1005;
	private static final int SUCC_TAG = 1006;
	/**
	 * All rows loaded so far for the current type, in page order; it is the list handed to the
	 * adapter, and null means the next fetch starts a fresh list.
	 */
	private List<QA> templist = null;
	/**
	 * One-based number of the last page requested; load-more increments it before fetching, and
	 * refresh or a type switch set it back to 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_listview_frame2);
		ScreenManager.pushAddActivity(this);
		initView();
		initData();
	}

	/**
	 * Reads the title, action and type id from the Intent, binds the views and click handlers,
	 * then starts the first page load and the type-list request on background threads.
	 */
	public void initView() {
		Intent mIntent = getIntent();
		String mTitle = mIntent.getStringExtra("mTitle");
		action = mIntent.getStringExtra("action");
		questionlibTypeId = mIntent.getStringExtra("questionlibTypeId");
		mListview = (CustomListView) findViewById(R.id.left_detial_listview);
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mSpringBtn = (ImageView) findViewById(R.id.zt_spring_btn);
		mQATitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mSeachBtn = (ImageView) findViewById(R.id.zt_detial_search_btn);
		rl_load = (RelativeLayout) findViewById(R.id.more_RelativeLayout);
		mSeachBtn.setVisibility(View.VISIBLE);
		mSpringBtn.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(btnClick);
		mSeachBtn.setOnClickListener(btnClick);
		mQATitle.setOnClickListener(btnClick);
		mQATitle.setText(mTitle);
		mListview.setVerticalScrollBarEnabled(true);
		getInterData(action, questionlibTypeId);
		getProblemData();
	}

	public void initData() {
		mListview.setOnRefreshListener(new CustomListView.OnRefreshListener() {// 刷新的重写实现
					@Override
					public void onRefresh() {
						// Type 0 resets page and templist before fetching, so the list is rebuilt
						// from page 1.
						loadData(0);
					}
				});

		mListview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {// 加载更多重写实现
					@Override
					public void onLoadMore() {
						// The page is advanced before the fetch; after the first page, for
						// example, page becomes 2 and loadMore requests page=2.
						page = page + 1;
						loadData(1);
					}
				});

	}

	public void getInterData(final String action,final String questionlibTypeId) {
		rl_load.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				// On a repeat call, for example after a type switch, the old rows are dropped
				// before fetching. templist is the list the adapter holds, so a new one is started
				// here rather than emptying the visible list from a worker thread.
				if (templist != null) {
					mMsg.clear();
					templist = new ArrayList<QA>();
				}
				// page is not reset here; a type switch resets it to 1 before calling this, so
				// the new type starts from its first page.
				String pages = String.valueOf(page);
				StringBuilder mStringBuilder = new StringBuilder();
				mStringBuilder.append(ZTApplication.getHttpPath(action));
				// The query is the action path followed by &page=N&questionlibTypeId=ID&keyword=
				// with an empty keyword; page 1 and type 7 give
				// ...&page=1&questionlibTypeId=7&keyword=.
				mStringBuilder.append("&").append("page=").append(pages);
				mStringBuilder.append("&").append("questionlibTypeId=")
						.append(questionlibTypeId);
				mStringBuilder.append("&").append("keyword=");
				String params = mStringBuilder.toString();
				mMsg = JsonService.getQuestion("http://mobile.e2g.example:8070/mobile/"
						+ HttpUrl.FIRST_PATH, params);
				if (templist == null) {
					templist = new ArrayList<QA>();
				}
				for (int i = 0; i < mMsg.size(); i++) {
					QA homeMessages = mMsg.get(i);
					templist.add(homeMessages);
				}
				// An empty page posts NO_DATE_TAG with the emptied list; otherwise SUCC_TAG
				// carries every row fetched.
				if (mMsg.size() == 0) {
					mMsg.clear();
					templist.clear();
					Message _Msg = mHandler.obtainMessage(NO_DATE_TAG,templist);
					mHandler.sendMessage(_Msg);
				}else{
					Message _Msg = mHandler.obtainMessage(SUCC_TAG, templist);
					mHandler.sendMessage(_Msg);
				}
			}
		}).start();
	}

	/**
	 * Requests the type list on a worker thread; the result is handled inside
	 * JsonService.getModifyUserNet, which receives this activity.
	 */
	public void getProblemData() {
		new Thread(new Runnable() {
			public void run() {
				String params = ZTApplication
						.getHttpPath("getInteQuestionlibTypeItemList");
				JsonService.getModifyUserNet("http://mobile.e2g.example:8070/mobile/"
						+ HttpUrl.FIRST_PATH, params, ProblemsFragment.this);
			}
		}).start();
	}

	private void onItemClicked(int position, QA data) {
		Intent mIntent = new Intent();
		mIntent.putExtra("mId", data.getId());
		mIntent.putExtra("action", "getInteQuestionlibData");
		mIntent.setClass(mActivity, ProblemsActivity.class);
		startActivity(mIntent);
		this.overridePendingTransition(
				com.zt.e2g.sx.R.anim.zt_base_slide_right_in,
				com.zt.e2g.sx.R.anim.zt_base_slide_remain);
	}

	/**
	 * Copies at most the first 10 rows of mMsg into the reused list field and returns it; with 25
	 * rows, indices 0 to 9 are copied and the loop returns when i reaches 10.
	 */
	public List<QA> pullMore() {
		if (list == null) {
			list = new ArrayList<QA>();
		} else {
			list.clear();
		}

		int start = 0;
		for (int i = start; i < mMsg.size(); i++) {
			if (i >= 10) {
				return list;
			}
			QA homeMessages = mMsg.get(i);
			list.add(homeMessages);
		}
		return list;
	}

	public List<QA> loadMore() {
		String pages = String.valueOf(page);
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.append(ZTApplication.getHttpPath(action));
		mStringBuilder.append("&").append("page=").append(pages);
		mStringBuilder.append("&").append("questionlibTypeId=")
				.append(questionlibTypeId);
		mStringBuilder.append("&").append("keyword=");
		String params = mStringBuilder.toString();
		mMsg = JsonService
				.getQuestion("http://mobile.e2g.example:8070/mobile/" + HttpUrl.FIRST_PATH, params);
		if (templist == null) {
			templist = new ArrayList<QA>();
		}
		// A new list is built from the old rows before appending, so the list the adapter holds is
		// not changed off the main thread; 10 old rows plus 10 fetched make a new 20-row list.
		templist = new ArrayList<QA>(templist);
		for (int i = 0; i < mMsg.size(); i++) {
			QA homeMessages = mMsg.get(i);
			templist.add(homeMessages);
		}
		return templist;
	}

	/**
	 * Type 0 refreshes from page 1 and type 1 appends the current page; any other value fetches
	 * nothing and posts nothing.
	 */
	public void loadData(final int type) {
		new Thread() {
			public void run() {
				// A Looper is prepared because loop() runs at the end. It is told to quit first, so
				// loop() returns at once and the thread ends after posting its result.
				Looper.prepare();
				switch (type) {
				case 0:
					page = 1; templist = null; loadMore();
					break;
				case 1:
					loadMore();
					break;
				}
				try {
					// The result is posted two seconds after the fetch returns, so the refresh or
					// load-more indicator stays visible at least that long.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (type == 0) {
					Message _Msg = mHandler.obtainMessage(REFRESH_DATA_FINISH,
							templist);
					mHandler.sendMessage(_Msg);
				} else if (type == 1) {
					Message _Msg = mHandler
							.obtainMessage(LOAD_DATA_FINISH, templist);
					mHandler.sendMessage(_Msg);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Inflates the type list into a popup half the screen wide at offset (x, y) from the top-left,
	 * anchored on the view with id left, and routes row clicks to onItemClick.
	 */
	public void showPopupWindow(int x, int y, List<Map<String, String>> mList) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.zt_problem_dialog, null);
		listView = (ListView) layout.findViewById(R.id.zt_problem_lv_dialog);
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// 以左上角为基准，按 x、y 偏移显示
		popupWindow.showAtLocation((View) findViewById(R.id.left), Gravity.LEFT
				| Gravity.TOP, x, y);
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, mList,
				R.layout.zt_popu_text, new String[] { "name" },
				new int[] { R.id.tv_text });
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(onItemClick);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b;
			QA data;
			b = msg.getData();
			// getData returns an empty Bundle when none was set, so b is never null; lidata is
			// present only for adapter clicks, and data is null for the other codes.
			data = (QA) b.getSerializable("lidata");
			switch (msg.what) {
			case QAAdapter.CLICK_INDEX_ITEM:
				int pos = msg.arg1;
				onItemClicked(pos, data);
				break;
			case LOAD_DATA_FINISH:
				// When templist is empty, neither the adapter nor the load-more footer is updated.
				if (templist.size() != 0) {
					if (mAdapter != null) {
						mAdapter.list = (ArrayList<QA>) msg.obj;
						mAdapter.notifyDataSetChanged();
					}
					mListview.onLoadMoreComplete();
				}
				break;
			case REFRESH_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.list = (ArrayList<QA>) msg.obj;
					mAdapter.notifyDataSetChanged();
				}
				mListview.onRefreshComplete();
				break;
			case NO_DATE_TAG:
				ArrayList<QA> mArrayList=(ArrayList<QA>) msg.obj;
				// NO_DATE_TAG and SUCC_TAG both build a fresh adapter over templist. The empty case
				// turns off load-more, and a type with rows turns it back on.
				mAdapter = new QAAdapter(mActivity, mHandler,mArrayList);
				mListview.setAdapter(mAdapter);
				mListview.setCanLoadMore(false);
				rl_load.setVisibility(View.GONE);
				break;
			case SUCC_TAG:
				ArrayList<QA> mQas=(ArrayList<QA>) msg.obj;
				mAdapter = new QAAdapter(mActivity, mHandler,mQas);
				mListview.setAdapter(mAdapter);
				mListview.setLoadMore();
				rl_load.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Title taps open the type popup, the search icon opens SearchActivity for the item-list
	 * action, and back closes this screen with a slide-out animation.
	 */
	public View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zt_detial_head_layout_text:
				// The type list comes from the "problem" preference; with an empty or absent value
				// no popup is shown.
				String data = PreferenceUtils.getPrefString(mActivity, "problem", "");
				if (data != null && !data.equals("")) {
					mList = JsonService.getInteQuestionlibTypeItemList(data);
					mQATitle.setBackgroundResource(R.drawable.zt_popupwindow_select_btn);
					// The popup sits 1.5 times the title's bottom edge down and a quarter of the
					// screen width in; on a 1080-pixel screen it starts at x 270 and, being 540
					// wide, ends at 810, so it is centred.
					int y = (int) (1.5 * mQATitle.getBottom());
					int x = getWindowManager().getDefaultDisplay().getWidth() / 4;
					if (mList.size() != 0) {
						showPopupWindow(x, y, mList);
					}
				}

				break;
			case R.id.zt_detial_search_btn:
				Intent mIntent = new Intent();
				mIntent.putExtra("tag", "poublems");
				mIntent.putExtra("action", "getInteQuestionlibItemList");
				mIntent.setClass(mActivity, SearchActivity.class);
				startActivity(mIntent);
				ProblemsFragment.this.overridePendingTransition(
						com.zt.e2g.sx.R.anim.zt_base_slide_right_in,
						com.zt.e2g.sx.R.anim.zt_base_slide_remain);
				break;
			case R.id.zt_detial_head_layout_back:
				ProblemsFragment.this.finish();
				ProblemsFragment.this.overridePendingTransition(
						R.anim.zt_back_left_in, R.anim.zt_back_right_out);
				break;
			}
		}
	};

	/**
	 * Switching type updates the title, type id and page, clears the last fetched rows, reloads
	 * from page 1, saves the name under DETIAL_TITLE and closes the popup.
	 */
	public AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String mId = mList.get(position).get("id");
			String name=mList.get(position).get("name");
			mQATitle.setText(name);
			questionlibTypeId = mId;
			page = 1;
			if (mMsg.size() > 0)
				mMsg.clear();
			// templist is non-null after a first load, so getInterData starts a new list instead
			// of appending to the old type's rows.
			getInterData(action, mId);
			PreferenceUtils.setPrefString(mContext, "DETIAL_TITLE", name);
			popupWindow.dismiss();
			popupWindow = null;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onBackPressed() {
		super.onBackPressed();
		ProblemsFragment.this.overridePendingTransition(0,
				R.anim.zt_base_slide_right_out);
	}
}
