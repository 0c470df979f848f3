/*
 * Lists unread pushed messages stored in MynewsDB and opens the detail screen for a tapped one.
 * The four parallel arrays are indexed by the position of the message's sort in SORTS, which gives
 * its title, screen, action and service path. Tapping deletes the row from the database before
 * opening it. Since load() runs in onResume, the list is reread on return and the opened message
 * is gone.
 */
package com.zt.e2g.dev.homepage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.e2g.dev.activity.ContentDetial;
import com.zt.e2g.dev.activity.ProblemConsultDetial;
import com.zt.e2g.dev.adapter.MynewsAdapter;
import com.zt.e2g.dev.service.ComplainInfor;
import com.zt.e2g.dev.service.LeaderemailInfor;
import com.zt.e2g.dev.service.OpinionInfor;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.sx.R;
import com.zt.email.DB.MynewsDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待阅：推送来的未读消息（MynewsDB），点开一条即打开它的详情，并从待阅中删去
 */
public class MynewsList extends Activity {

	/** 消息类别（模块代码）及其详情界面、接口、标题 */
	private static final String[] SORTS = {"1001", "1002", "1003", "1004", "2004", "2007", "2009", "2002"};
	private static final Class<?>[] SCREENS = {ContentDetial.class, ContentDetial.class, ContentDetial.class,
			ContentDetial.class, ComplainInfor.class, LeaderemailInfor.class, OpinionInfor.class, ProblemConsultDetial.class};
	private static final String[] ACTIONS = {"getRemiRiskData", "getRemiTaskData", "getRemiNoticeData",
			"getRemiPublicNoticeData", "getInteComplainData", "getInteLeaderMailData", "getInteOpinionData",
			"getInteQuestionData"};
	private static final String[] TITLES = {"我的风险", "我的任务", "我的通知", "公示公告", "投诉举报", "局长信箱", "纳税人意见",
			"问题咨询"};

	private MynewsDB mynewsDB;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_mynews);
		ScreenManager.pushAddActivity(this);
		((TextView) findViewById(R.id.zt_detial_head_layout_text)).setText("待阅");
		findViewById(R.id.zt_detial_head_layout_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opened once here; load() and the click handler both use this same instance.
		mynewsDB = new MynewsDB(this);
		mynewsDB.open();
		listView = (ListView) findViewById(R.id.home_mynews_list);
		listView.setEmptyView(findViewById(R.id.home_mynews_empty));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String mId = list.get(position).get("key_id").toString();
				String sort = list.get(position).get("sort").toString();
				mynewsDB.delete(mId);
				// The stored sort must be one of SORTS, since its index picks all four values.
				// Example: sort "2007" gives i = 5, so the title is 局长信箱, the screen
				// LeaderemailInfor, the action getInteLeaderMailData and, because 5 is not below
				// 4, the path appInteService?.
				int i = Arrays.asList(SORTS).indexOf(sort);
				PreferenceUtils.setPrefString(MynewsList.this, "DETIAL_TITLE", TITLES[i]);
				PreferenceUtils.setPrefString(MynewsList.this, "extModuleId", sort);
				// Indexes 0 to 3 are the remind categories 1001 to 1004 and use the remind
				// service; the rest use the interaction service.
				Constant.replayPreference(MynewsList.this, mId, ACTIONS[i], i < 4 ? "appRemiService?" : "appInteService?");
				Intent intent = new Intent(MynewsList.this, SCREENS[i]);
				intent.putExtra("mId", mId);
				intent.putExtra("action", ACTIONS[i]);
				startActivity(intent);
				overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
			}
		});
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so this gives the first load as well as the
		// refresh after returning from a detail.
		super.onResume();
		load();
	}

	/** 读出待阅中的全部消息 */
	private void load() {
		list.clear();
		Cursor cursor = mynewsDB.getAll();
		while (cursor.moveToNext()) {
			Map<String, Object> row = new HashMap<String, Object>();
			// Columns are read by position as id, title, sort and time, in the order getAll
			// returns them.
			row.put("key_id", cursor.getString(0));
			row.put("title", cursor.getString(1));
			row.put("sort", cursor.getString(2));
			row.put("time", cursor.getString(3));
			list.add(row);
		}
		cursor.close();
		listView.setAdapter(new MynewsAdapter(this, list));
	}
}
