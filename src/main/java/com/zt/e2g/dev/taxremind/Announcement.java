/*
 * Shows a paged, pull-to-refresh list of rows fetched for the "publicnotice" type and opens a
 * detail screen when a row is tapped. onCreateView, onRefresh and onLoadMore set page and call
 * getDate, which fetches that page on a worker thread and posts the rows with their page number to
 * myHandler. The handler drops replies for pages past the current one and runs showPage on the UI
 * thread, which replaces the rows for page 1 or appends them for later pages. A tap stores the
 * row's id and type in mId and mType, and onItemClicked picks the target screen and preferences
 * from that type.
 */
package com.zt.e2g.dev.taxremind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zt.e2g.dev.AddressBook.StickyListHeadersListView;
import com.zt.e2g.dev.activity.ContentDetial;
import com.zt.e2g.dev.activity.DetialFragment;
import com.zt.e2g.dev.adapter.TaxRemindAdapter;
import com.zt.e2g.dev.bean.AllTitle;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.sx.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 公示公告
 * 
 */
public class Announcement extends Fragment implements StickyListHeadersListView.IXListViewListener {
	/**
	 * The list's pull-down calls onRefresh and its load-more footer calls onLoadMore, once init
	 * registers this fragment.
	 */
	private StickyListHeadersListView listview;
	private TaxRemindAdapter adapter;
	/**
	 * Every row shown so far; the adapter is built on this same list, so each clear or addAll is
	 * followed by notifyDataSetChanged or a new adapter.
	 */
	private List<AllTitle> Announcement_result = new ArrayList<AllTitle>();
	/**
	 * The last fetched page only; the UI thread takes it from the fetch's message and appends it
	 * to Announcement_result.
	 */
	private List<AllTitle> Announcement_result_more = new ArrayList<AllTitle>();
	/**
	 * Page last asked for, starting at 1; onLoadMore raises it, and onRefresh and onCreateView set
	 * it back to 1.
	 */
	private int page = 1;
	/**
	 * mId and mType carry the tapped row's values from the click listener into onItemClicked.
	 */
	String mId = "";
	String mType = "";
	View v;
	private static final String KEY_LIST_POSITION = "KEY_LIST_POSITION";
	/**
	 * Static, so the saved position is shared by every instance of this fragment.
	 */
	private static int firstVisible = 0;
	/**
	 * List endpoint name read in onCreateView; a stored "first_action" preference wins over the
	 * default.
	 */
	private String action;
	/**
	 * Built on the thread that creates the fragment, normally the UI thread, so showPage runs
	 * there and may touch the views.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A page past the current one was asked for before a refresh went back to page 1.
			if (msg.arg1 <= page) {
				Announcement_result_more = (List<AllTitle>) msg.obj;
				showPage.run();
			}
		}
	};
	/**
	 * A reply can arrive after the fragment is detached, so nothing is applied when getActivity is
	 * null.
	 */
	Runnable showPage = new Runnable() {
		public void run() {
			if (getActivity() == null) {
				return;
			}
			// Ends the pull or load-more animation whether the page has rows or not.
			onLoad();
			// Page 1 replaces the rows shown, and the adapter hears of it at once.
			if (page == 1) {
				Announcement_result.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			if (Announcement_result_more.size() > 0) {
				Announcement_result.addAll(Announcement_result_more);
				// The adapter is built on the first page, or on the first rows that arrive; later
				// pages reuse it and just notify.
				if (page == 1 || adapter == null) {
					adapter = new TaxRemindAdapter(getActivity(),
							Announcement_result);
					listview.setAdapter(adapter);
					listview.setDrawingListUnderStickyHeader(true);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				// An empty later page shows a "no more data" toast; an empty first page just
				// leaves the list cleared.
				if (page != 1)
					ToastUtil.showToast(getActivity(), "没有更多数据了");
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.newremind, null);
		init();
		listview.setDivider(null);
		// Read on every view creation, so a changed preference takes effect the next time the view
		// is built.
		action = PreferenceUtils.getPrefString(getActivity(), "first_action",
				"getRemiPublicNoticeItemList");
		initListDate(savedInstanceState);
		// The fragment's fields outlive its view, so a rebuilt view starts from an empty list and
		// page 1 before the first fetch.
		Announcement_result.clear();
		page = 1;
		getDate();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions run two ahead of list indices, so position 2 picks row 0 and position
				// 5 picks row 3; with 3 rows, position 4 or more picks the last row, index 2.
				if (position > Announcement_result.size()) {
					mId = Announcement_result
							.get(Announcement_result.size() - 1).getId();
					mType = Announcement_result
							.get(Announcement_result.size() - 1).getType();
				} else {
					mId = Announcement_result.get(position - 2).getId();
					mType = Announcement_result.get(position - 2).getType();
				}
				onItemClicked();

			}
		});
		return v;
	}

	/**
	 * Restores the saved first-visible position into the static field; with no saved state the
	 * current value stays.
	 */
	public void initListDate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			firstVisible = savedInstanceState.getInt(KEY_LIST_POSITION);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_LIST_POSITION, firstVisible);
	}

	private void init() {
		listview = (StickyListHeadersListView) v
				.findViewById(R.id.newremind_listview);
		listview.setOnScrollListener(new onScrollClick());
		listview.setVisibility(View.VISIBLE);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(Announcement.this);

	}

	/**
	 * Fetches one page off the UI thread, then sends its rows and page number so the result is
	 * applied on the UI thread.
	 */
	private void getDate() {
		// Copying page fixes the page this request asks for even if onRefresh or onLoadMore
		// changes page meanwhile, and the reply carries that number.
		final int mPage = page;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str;
				// The query is the path ZTApplication builds for action plus "&page=N";
				// JsonService gets it with the "publicnotice" type tag.
				str = ZTApplication.getHttpPath(action)
						+ "&"
						+

						"page=" + String.valueOf(mPage);

				Message msg = new Message();
				msg.obj = JsonService.getSheShuiTX_RW(
						"http://mobile.remind-service.example:8070/mobile/" + HttpUrl.REMI_PATH, str,
						"publicnotice");
				// handleMessage compares this number with the current page to drop stale replies.
				msg.arg1 = mPage;
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Picks the screen from mType: "risk", "task", "notice" and "publicnotice" open ContentDetial
	 * with a matching action extra and title, and any other type opens DetialFragment and also
	 * stores the id under "new_id". Each branch sets "extModuleId", calls
	 * Constant.replayPreference with the id and action, and starts the screen with a slide-in
	 * transition.
	 */
	private void onItemClicked() {
		if (mType.equals("risk")) {
			Intent mRisk = new Intent();
			mRisk.setClass(getActivity(), ContentDetial.class);
			mRisk.putExtra("action", "getRemiRiskData");
			mRisk.putExtra("mId", mId);
			PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "我的风险");
			Constant.replayPreference(getActivity(), mId,
					"getRemiRiskData", "appRemiService?");
			PreferenceUtils.setPrefString(getActivity(), "extModuleId", "1001");
			startActivity(mRisk);
			getActivity().overridePendingTransition(
					R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
		} else if (mType.equals("task")) {
			PreferenceUtils.setPrefString(getActivity(), "extModuleId", "1002");
			Intent mTask = new Intent();
			mTask.setClass(getActivity(), ContentDetial.class);
			mTask.putExtra("action", "getRemiTaskData");
			Constant.replayPreference(getActivity(), mId,
					"getRemiTaskData", "appRemiService?");
			mTask.putExtra("mId", mId);
			PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "我的任务");
			startActivity(mTask);
			getActivity().overridePendingTransition(
					R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
		} else if (mType.equals("notice")) {
			PreferenceUtils.setPrefString(getActivity(), "extModuleId", "1003");
			Intent mNotice = new Intent();
			mNotice.setClass(getActivity(), ContentDetial.class);
			mNotice.putExtra("action", "getRemiNoticeData");
			PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "我的通知");
			Constant.replayPreference(getActivity(), mId,
					"getRemiNoticeData", "appRemiService?");
			mNotice.putExtra("mId", mId);
			startActivity(mNotice);
			getActivity().overridePendingTransition(
					R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
		} else if (mType.equals("publicnotice")) {
			PreferenceUtils.setPrefString(getActivity(), "extModuleId", "1004");
			Intent mPublicnotice = new Intent();
			mPublicnotice.setClass(getActivity(), ContentDetial.class);
			mPublicnotice.putExtra("action",
					"getRemiPublicNoticeData");
			mPublicnotice.putExtra("mId", mId);
			Constant.replayPreference(getActivity(), mId,
					"getRemiPublicNoticeData", "appRemiService?");
			startActivity(mPublicnotice);
			PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "公示公告");
			getActivity().overridePendingTransition(
					R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
		} else {
			Intent mIntent = new Intent();
			PreferenceUtils.setPrefString(getActivity(), "extModuleId", "5000");
			PreferenceUtils.setPrefString(getActivity(), "new_id", mId);
			mIntent.setClass(getActivity(), DetialFragment.class);
			mIntent.putExtra("mId", mId);
			PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "最新提醒");
			Constant.replayPreference(getActivity(), mId,
					"getRemiItemList", "appRemiService?");
			startActivity(mIntent);
			getActivity().overridePendingTransition(
					R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
		}

	}

	@Override
	public void onRefresh() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String date = sDateFormat.format(curDate);
		// Reset to the first page; its reply replaces the rows and rebuilds the adapter instead of
		// appending.
		page = 1;
		getDate();
	}

	@Override
	public void onLoadMore() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String date = sDateFormat.format(curDate);
		// Asks for the next page; showPage appends its rows, or toasts if the page is empty.
		page++;
		getDate();
	}

	/**
	 * Called by showPage once a reply is applied: stops both indicators and shows the current time
	 * in "yyyy-MM-dd hh:mm:ss" form as the last refresh time.
	 */
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String date = sDateFormat.format(curDate);
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(date);
	}

	/**
	 * Keeps the first visible row index from each scroll callback in its own firstVisible field.
	 */
	class onScrollClick implements AbsListView.OnScrollListener {
		private int firstVisible = 0;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstVisible = firstVisibleItem;
		}
	}
}
