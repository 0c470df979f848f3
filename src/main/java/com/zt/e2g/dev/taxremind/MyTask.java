/*
 * Shows a paged, pull-to-refresh list of reminder rows of mixed types and opens a detail screen
 * for a tapped row. onCreateView wires the list, reads the action name from preferences and
 * fetches page 1. onRefresh and onLoadMore reset or advance the shared page counter and call
 * getDate, which fetches that page on a worker thread and posts the rows, tagged with their page
 * number, to myHandler. The handler drops replies for pages above the current one and runs
 * showPage on the UI thread, which replaces the rows for page 1 and appends them for later pages.
 * A tap records the row's id and type, and onItemClicked chooses the detail screen and preference
 * entries from that type.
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

public class MyTask extends Fragment implements StickyListHeadersListView.IXListViewListener {
    /**
     * Rows on screen and the list the adapter is built on; showPage clears and appends it, and the
     * click listener reads it by position.
     */
    private List<AllTitle> result = new ArrayList<AllTitle>();
    View rootView;
    private TaxRemindAdapter adapter;
    private StickyListHeadersListView listview;
    /**
     * Holds only the latest page. The handler takes it from the fetch's message, and showPage
     * reads it on the UI thread.
     */
    private List<AllTitle> result_more = new ArrayList<AllTitle>();
    private String action;
    private static final String KEY_LIST_POSITION = "KEY_LIST_POSITION";
    /**
     * Static, so one value is shared by every instance of this fragment; it is restored from saved
     * state and written back on save.
     */
    private static int firstVisible = 0;
    /**
     * Page most recently asked for: starts at 1, refresh sets it back to 1, load-more adds one,
     * and showPage reads it to decide between replacing and appending.
     */
    private int page = 1;
    /**
     * Set by the click listener just before onItemClicked reads them; mType selects the detail
     * screen.
     */
    String mId = "";
    String mType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.newremind, null);
        init();
        listview.setDivider(null);
        // Falls back to the task list action when the preference is absent; the worker thread
        // reads this field when it builds the request path.
        action = PreferenceUtils.getPrefString(getActivity(),
                "first_action", "getRemiTaskItemList");
        initListDate(savedInstanceState); 
        
        // Starting from page 1 with an empty list means the first result builds a fresh adapter in
        // showPage.
        result.clear();
        page=1;
        getDate();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int index, long id) {
                // The code treats list position 2 as the first row, so a tap at position 5 reads
                // result.get(3); a position past the row count reads the last row, e.g. 10 rows
                // and position 11 give result.get(9).
                if(index>result.size()){
                    mId=result.get(result.size()-1).getId();
                    mType=result.get(result.size()-1).getType();
                    }else{
                    mId=result.get(index-2).getId();
                    mType=result.get(index-2).getType();
                }
                
                onItemClicked();
            }
        });
        

        return rootView;
    }

    /**
     * Only a non-null saved state overwrites firstVisible; otherwise the static keeps whatever an
     * earlier instance left in it.
     */
    public void initListDate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            firstVisible = savedInstanceState
                    .getInt(KEY_LIST_POSITION);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LIST_POSITION, firstVisible);

    }

    private void init() {
        listview = (StickyListHeadersListView) rootView
                .findViewById(R.id.newremind_listview);
        // The listener keeps its own field named firstVisible, so scrolling updates that field and
        // not the static one saved here.
        listview.setOnScrollListener(new onScrollClick());
        listview.setVisibility(View.VISIBLE);

        // Enabling both gestures with this fragment as listener is what routes pull-down to
        // onRefresh and pull-up to onLoadMore.
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
    }

    /**
     * Created on the main thread, so showPage runs on the UI thread where the list view may be
     * touched. Each message carries a fetch's rows and the page it asked for.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A page past the current one was asked for before a refresh went back to page 1.
            if (msg.arg1 <= page) {
                result_more = (List<AllTitle>) msg.obj;
                showPage.run();
            }
        }
    };

    Runnable showPage = new Runnable() {
        public void run() {
            // A detached fragment has no activity, so the reply is ignored and no view, adapter or
            // toast is touched.
            if (getActivity() == null) {
                return;
            }
            // Called first so the refresh and load-more indicators stop whether or not the page
            // brought rows.
            onLoad();
            // Page 1 replaces the rows shown, and the adapter hears of it at once.
            if (page == 1) {
                result.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            if(result_more.size()>0){
                result.addAll(result_more);
                // Page 1 replaces the adapter. Later pages only notify it, or build it when no
                // rows have come before.
                if (page==1 || adapter == null) {
                    adapter = new TaxRemindAdapter(getActivity(),result);
                    listview.setAdapter(adapter);
                    listview.setDrawingListUnderStickyHeader(true);
                }else{
                    adapter.notifyDataSetChanged();
                }
                
            }else{
                // A toast appears only for an empty follow-up page. An empty page 1 leaves the
                // list empty without one.
                if(page!=1){
                    ToastUtil.showToast(getActivity(), "没有更多数据了");
                }
                
            }
        }
    };

    private void getDate() {
        // The page is captured now, so a later refresh or load-more cannot change which page this
        // fetch asks for; with page 3 the path ends in "&page=3".
        final int mPage = page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so the action is the value the field holds when the
                // thread starts.
                String path = ZTApplication.getHttpPath(action);
                path += "&";
                path += "page=" + String.valueOf(mPage);

                // The rows go with the message, and the handler hands them to showPage.
                Message msg = new Message();
                // The "task" argument and REMI_PATH go to the JSON service; its result is passed
                // as the message object and cast to a list of rows by the handler.
                msg.obj =JsonService.getSheShuiTX_RW("http://mobile.taxservice.example:8070/mobile/" + HttpUrl.REMI_PATH,
                        path, "task");
                // Tags the reply with its page so the handler can compare it with the current page
                // counter.
                msg.arg1 = mPage;
                myHandler.sendMessage(msg);
            }
        }).start();
    }
    
    private void onItemClicked(){
        // Types "risk", "task", "notice" and "publicnotice" each open ContentDetial with a
        // matching data action, module id 1001 to 1004 and title; every other value, the initial
        // empty string included, goes to the last branch.
        if(mType.equals("risk")){
            Intent mRisk = new Intent();
            mRisk.setClass(getActivity(), ContentDetial.class);
            mRisk.putExtra("action", "getRemiRiskData");
            mRisk.putExtra("mId", mId);
            PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "我的风险");
            // Stores the id, data action and service prefix in preferences before the detail
            // screen starts.
            Constant.replayPreference(getActivity(), mId,
                    "getRemiRiskData", "appRemiService?");
            PreferenceUtils.setPrefString(getActivity(), "extModuleId", "1001");
            startActivity(mRisk);
            getActivity().overridePendingTransition(
                    R.anim.zt_base_slide_right_in,
                    R.anim.zt_base_slide_remain);
        }else if(mType.equals("task")){
            PreferenceUtils.setPrefString(getActivity(), "extModuleId", "1002");
            Intent mTask = new Intent();
            mTask.setClass(getActivity(), ContentDetial.class);
            mTask.putExtra("action", "getRemiTaskData");
            Constant.replayPreference(getActivity(), mId, "getRemiTaskData",
                    "appRemiService?");
            mTask.putExtra("mId", mId);
            PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "我的任务");
            startActivity(mTask);
            getActivity().overridePendingTransition(
                    R.anim.zt_base_slide_right_in,
                    R.anim.zt_base_slide_remain);
        }else if(mType.equals("notice")){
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
                    R.anim.zt_base_slide_right_in,
                    R.anim.zt_base_slide_remain);
        }else if(mType.equals("publicnotice")){//1004
            PreferenceUtils.setPrefString(getActivity(), "extModuleId", "1004");
            Intent mPublicnotice = new Intent();
            mPublicnotice.setClass(getActivity(), ContentDetial.class);
            mPublicnotice.putExtra("action", "getRemiPublicNoticeData");
            mPublicnotice.putExtra("mId", mId);
            Constant.replayPreference(getActivity(), mId,
                    "getRemiPublicNoticeData", "appRemiService?");
            startActivity(mPublicnotice);
            PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "公示公告");
            getActivity().overridePendingTransition(
                    R.anim.zt_base_slide_right_in,
                    R.anim.zt_base_slide_remain);
        }else{
            // Any other type opens DetialFragment with module id 5000 and also stores the id under
            // "new_id" before starting it.
            Intent mIntent=new Intent();
            PreferenceUtils.setPrefString(getActivity(), "extModuleId", "5000");
            PreferenceUtils.setPrefString(getActivity(), "new_id", mId);
            mIntent.setClass(getActivity(), DetialFragment.class);
            mIntent.putExtra("mId", mId);
            PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "最新提醒");
            Constant.replayPreference(getActivity(), mId,
                    "getRemiItemList", "appRemiService?");
            startActivity(mIntent);
            getActivity().overridePendingTransition(
                    R.anim.zt_base_slide_right_in,
                    R.anim.zt_base_slide_remain);
        }
        
    }

    // 开线程进行刷新
    @Override
    public void onRefresh() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String date = sDateFormat.format(curDate);
        // Going back to page 1 makes the next accepted reply clear and rebuild the list, and the
        // handler drops any pending reply for a higher page.
        page = 1;
        getDate();
    }

    // 开线程进行刷新
    public void onLoadMore() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String date = sDateFormat.format(curDate);
        // An empty reply for this page shows the toast without lowering the counter, so the next
        // load-more asks for the page after it.
        page = page + 1;
        getDate();
    }

    /**
     * Ends both pull gestures and stamps the list with the current time in "yyyy-MM-dd hh:mm:ss"
     * form, hh being the 12-hour clock.
     */
    private void onLoad() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String date = sDateFormat.format(curDate);
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(date);
    }

    /**
     * Records the first visible position on every scroll; the scroll state callback does nothing.
     */
    class onScrollClick implements AbsListView.OnScrollListener {
        private int firstVisible;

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
