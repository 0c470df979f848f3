/*
 * Builds the service tab as a grid of module labels and opens the matching screen when a label is
 * tapped. NAMES, CODES and SCREENS are parallel arrays of 13 entries, so one grid position indexes
 * all three. The grid always shows a prefix of NAMES, which keeps that mapping valid when the last
 * entries are dropped. Opening a module stores its title and module code in preferences before
 * starting it. Some positions also add intent extras that select the list the target screen loads.
 */
package com.zt.e2g.dev.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.zt.e2g.dev.activity.OpinionFragment;
import com.zt.e2g.dev.activity.ProblemConsultActivity;
import com.zt.e2g.dev.activity.ProblemsFragment;
import com.zt.e2g.dev.activity.SearchActivity;
import com.zt.e2g.dev.activity.TaxGuideActivity;
import com.zt.e2g.dev.activity.TelephoneActivity;
import com.zt.e2g.dev.fragment.CalendarFragment;
import com.zt.e2g.dev.map.MapFragment;
import com.zt.e2g.dev.tax_statistics.Tax_Statistics;
import com.zt.e2g.dev.usercenter.MyProgram;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.yihushi.Search;
import com.zt.e2g.sx.R;

import java.util.Arrays;

/**
 * 服务页签：服务平台和政务服务的各模块（HttpUrl 的模块代码），企业查询；
 * 税务机关用户另有一户式、税收统计。各模块按首页打开它的方式打开
 */
public class Service extends Fragment {

	private static final String[] NAMES = {"办税指南", "电子日历", "户外导图", "税务咨询", "投诉举报", "问题库", "局长信箱",
			"咨询热线", "纳税人意见", "常用应用", "企业查询", "一户式", "税收统计"};
	/**
	 * Each code here is written to the extModuleId preference when its module opens. The empty
	 * codes of the last three modules leave the previously stored value untouched.
	 */
	private static final String[] CODES = {"6001", "6002", "6003", "2002", "2004", "2006", "2007", "2008", "2009",
			"3001", "", "", ""};
	/**
	 * Positions 4, 6 and 8 all start OpinionFragment, and only the tag and action extras set in
	 * open() tell them apart.
	 */
	private static final Class<?>[] SCREENS = {TaxGuideActivity.class, CalendarFragment.class, MapFragment.class,
			ProblemConsultActivity.class, OpinionFragment.class, ProblemsFragment.class, OpinionFragment.class,
			TelephoneActivity.class, OpinionFragment.class, MyProgram.class, SearchActivity.class, Search.class,
			Tax_Statistics.class};
	/** 最后两项只给税务机关用户 */
	private static final int STAFF = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home_service, container, false);
		// User type "1" hides the last STAFF entries: subList(0, 13 - 2) shows 11 labels, ending
		// at 企业查询. Any other type, including none stored, shows all 13.
		boolean qiye = "1".equals(PreferenceUtils.getPrefString(getActivity(), "userType", ""));
		GridView grid = (GridView) v.findViewById(R.id.home_service_grid);
		grid.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.home_service_item,
				Arrays.asList(NAMES).subList(0, qiye ? NAMES.length - STAFF : NAMES.length)));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(position);
			}
		});
		return v;
	}

	private void open(int position) {
		Intent intent = new Intent(getActivity(), SCREENS[position]);
		intent.putExtra("mTitle", NAMES[position]);
		PreferenceUtils.setPrefString(getActivity(), "DETIAL_TITLE", NAMES[position]);
		if (!"".equals(CODES[position])) {
			PreferenceUtils.setPrefString(getActivity(), "extModuleId", CODES[position]);
		}
		// Positions not listed here (0, 1, 2, 7, 9, 11, 12) get only the title extra. The tag
		// extra is an int for 4, 6 and 8 but a String for 10.
		switch (position) {
		case 3:
			intent.putExtra("action", "getInteQuestionItemList");
			PreferenceUtils.setPrefString(getActivity(), "hudong_action", "getInteQuestionData");
			break;
		case 4:
			intent.putExtra("tag", 3);
			intent.putExtra("action", "getInteComplainItemList");
			break;
		case 5:
			intent.putExtra("action", "getInteQuestionlibItemList");
			intent.putExtra("questionlibTypeId", "");
			break;
		case 6:
			intent.putExtra("tag", 4);
			intent.putExtra("action", "getInteLeadermailItemList");
			break;
		case 8:
			intent.putExtra("tag", 5);
			intent.putExtra("action", "getInteOpinionItemList");
			break;
		case 10:
			intent.putExtra("tag", "business");
			intent.putExtra("action", "getEntItemList");
			intent.putExtra("content", "");
			break;
		}
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
	}
}
