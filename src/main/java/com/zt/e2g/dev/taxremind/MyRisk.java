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
 * Fragment listing risk reminders, fetched page by page in the background and opened in
 * ContentDetial when an entry is tapped.
 */
public class MyRisk extends Fragment implements StickyListHeadersListView.IXListViewListener {
    /**
     * Every row loaded so far, in server order. The adapter is built over this same list, so
     * appending to it and notifying the adapter is enough to show new rows.
     */
    private List<AllTitle> result = new ArrayList<AllTitle>();
    View rootView;
    private TaxRemindAdapter adapter;
    private StickyListHeadersListView listview;
    /**
     * Rows from the latest fetch only. The main thread takes this list from the fetch's message.
     */
    private List<AllTitle> result_more = new ArrayList<AllTitle>();
    private String action;
    private static final String KEY_LIST_POSITION = "KEY_LIST_POSITION";
    private static int firstVisible = 0;
    /**
     * The 1-based page number sent as "page=" in the request. It is reset to 1 by a refresh and
     * raised by one on each load-more.
     */
    private int page = 1;
    String mId = "";
    String mType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.newremind, null);
        init();
        listview.setDivider(null);
        // The list action comes from the "first_action" preference and defaults to the risk list
        // when that preference is not set.
        action = PreferenceUtils.getPrefString(getActivity(),
                "first_action", "getRemiRiskItemList");
        initListDate(savedInstanceState); 
        
        // Empty the list before the first fetch, so the page-1 result becomes the whole list.
        result.clear();
        page = 1;
        getDate();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int index, long id) {
                // A position past the end of the data picks the last loaded row.
                if(index>result.size()){
                    mId=result.get(result.size()-1).getId();
                    mType=result.get(result.size()-1).getType();
                    }else{
                    // Any other position maps to result[index - 2]. For example, tapping position
                    // 2 opens the first row. A position below 2 would give a negative index.
                    mId=result.get(index-2).getId();
                    mType=result.get(index-2).getType();
                }
                
                onItemClicked();
            }
        });
        
        return rootView;
    }

    public void initListDate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            firstVisible = savedInstanceState
                    .getInt(KEY_LIST_POSITION);
        }
    }

    /**
     * Keeps the static firstVisible across recreation. initListDate reads it back.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LIST_POSITION, firstVisible);

    }

    private void init() {
        listview = (StickyListHeadersListView) rootView
                .findViewById(R.id.newremind_listview);
        listview.setOnScrollListener(new onScrollClick());
        listview.setVisibility(View.VISIBLE);

        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
    }

    /**
     * Created on the main thread, so messages from the worker thread are handled on the UI thread.
     * Each carries a fetch's rows and the page it asked for.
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

    /**
     * Runs on the UI thread after each fetch. It first ends the refresh and load-more indicators,
     * then merges the new rows.
     */
    Runnable showPage = new Runnable() {
        public void run() {
            if (getActivity() == null) {
                return;
            }
            onLoad();
            // Page 1 replaces the rows shown, and the adapter hears of it at once.
            if (page == 1) {
                result.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            if(result_more.size()>0){
                result.addAll(result_more);
                // On page 1 a new adapter is attached, because the old one may point at rows
                // cleared by a refresh. Later pages reuse it, or build it when page 1's rows
                // arrive after a load-more was asked.
                if (page==1 || adapter == null) {
                    adapter = new TaxRemindAdapter(getActivity(),result);
                    listview.setAdapter(adapter);
                    listview.setDrawingListUnderStickyHeader(true);
                }else{
                    adapter.notifyDataSetChanged();
                }
                
            }else{
                // An empty first page shows nothing. An empty later page shows a "no more data"
                // toast.
                if(page!=1){
                    ToastUtil.showToast(getActivity(), "没有更多数据了");
                } 
            }
        }
    };

    /**
     * Fetches the current page on a new thread, so the network call stays off the UI thread. The
     * page is read when the fetch is asked for, the action when the thread runs.
     */
    private void getDate() {
        final int mPage = page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = ZTApplication.getHttpPath(action);
                path += "&";
                path += "page=" + String.valueOf(mPage);

                // The rows go with the message, so showPage sees this fetch's rows.
                Message msg = new Message();
                msg.obj = JsonService.
                        getSheShuiTX_FX("http://mobile.taxservice.example:8070/mobile/" + HttpUrl.REMI_PATH, path, "risk");
                msg.arg1 = mPage;
                myHandler.sendMessage(msg);
            }
        }).start();
    }
    
    private void onItemClicked(){
            Intent mRisk = new Intent();
            mRisk.setClass(getActivity(), ContentDetial.class);
            mRisk.putExtra("action", "getRemiRiskData");
            mRisk.putExtra("mId", mId);
            // The detail title and the module id "1001" are saved in preferences before the
            // activity starts.
            PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", "我的风险");
            Constant.replayPreference(getActivity(), mId,
                    "getRemiRiskData", "appRemiService?");
            PreferenceUtils.setPrefString(getActivity(), "extModuleId", "1001");
            startActivity(mRisk);
            getActivity().overridePendingTransition(
                    R.anim.zt_base_slide_right_in,
                    R.anim.zt_base_slide_remain);
    }

    // 开线程进行刷新
    @Override
    public void onRefresh() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String date = sDateFormat.format(curDate);
        page = 1;
        getDate();
    }

    // 开线程进行刷新
    public void onLoadMore() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String date = sDateFormat.format(curDate);
        page = page + 1;
        getDate();
    }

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
     * Stores the first visible row in its own field, which is separate from the outer static
     * firstVisible.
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
