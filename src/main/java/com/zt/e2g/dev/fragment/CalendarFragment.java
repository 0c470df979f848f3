/*
 * An Android screen that shows a month calendar grid with a header of Gregorian year, month,
 * weekday, lunar date and a ganzhi year string, plus a list of events for the shown month.
 * onCreate builds the views, draws the grid from cached declare dates, then starts two worker
 * threads that fetch declare dates and calendar events; each posts a code to mHandler, which
 * rebuilds the adapter on the main thread. The arrow buttons shift jumpMonth, swap in a new grid
 * with a slide animation and refresh the header and event list. Tapping a day of the shown month
 * stores it in the "event_date" preference and opens AddEventActivity; a RESULT_OK return reloads
 * everything.
 */
package com.zt.e2g.dev.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zt.e2g.dev.activity.AddEventActivity;
import com.zt.e2g.dev.adapter.CalendarAdapter;
import com.zt.e2g.dev.adapter.WeekAdapter;
import com.zt.e2g.dev.calendar.BaZi;
import com.zt.e2g.dev.calendar.LunarCalendar;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.view.SildingFinishLayout;
import com.zt.e2g.dev.view.SildingFinishLayout.OnSildingFinishListener;
import com.zt.e2g.sx.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历制定事项
 */
public class CalendarFragment extends Activity
{

	/**
	 * Holds the month grid; each month switch adds a new grid and then removes the old one at
	 * index 0, so one child is left afterwards.
	 */
	private ViewFlipper mFlipper;
	/** 左右箭头 **/
	private ImageView mLeft, mRight;
	/** 返回 **/
	private ImageView mBack;
	/** title **/
	private TextView mTitle;
	/** 阳历 **/
	private TextView mMoth, mYear;
	/** 农历 **/
	private TextView mNongLi, mYMD;
	/** 星期 **/
	private TextView mWeek;

	/**
	 * Fixed weekday header row, filled once by WeekAdapter.
	 */
	private GridView mWeekGridView;
	/**
	 * The current month grid; addGridView replaces it with a new GridView on every month switch.
	 */
	private GridView gridView;

	/** 历史信息 **/
	private ListView mHistoryList;

	/**
	 * The header methods read the shown year, month and day from this adapter, so it must be
	 * rebuilt before they run.
	 */
	private CalendarAdapter mCalendarAdapter;

	/**
	 * Declare dates parsed from the "year" preference; the DATE_SUCCESS_TAG branch parses them
	 * again.
	 */
	private List<Map<String, String>> mDeclareDate;
	/**
	 * Both point at this activity unless the one-argument constructor replaces mActivity.
	 */
	private Activity mActivity = this;
	private Context mContext = this;

	/** 左右补间动画 **/
	private Animation slideLeftIn;
	/**
	 * The right-in/out pair is used when going back a month and the left-in/out pair when going
	 * forward.
	 */
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	private LunarCalendar mLunarCalendar;
	/**
	 * Today's day, year and month, set only by the no-argument constructor and handed to every
	 * CalendarAdapter.
	 */
	private int day_c;
	private int year_c;
	private String week;
	/** 年月日 **/
	private String scheduleMonth;
	private String scheduleYear;
	private String scheduleDay;
	/** 当前时间 **/
	private String currentDate = "";

	/**
	 * Message codes that the worker threads send to mHandler.
	 */
	private static final int SUCCESS_TAG = 10001;
	private static final int DATE_SUCCESS_TAG = 10002;
	/**
	 * Month offset from today's month: the left arrow lowers it by one and the right arrow raises
	 * it by one. jumpYear is passed to every adapter along with it.
	 */
	private int jumpMonth;
	private int jumpYear;
	private int month_c;
	/** 日历详细信息 **/
	private List<Map<String, String>> mTypeMsg;

	/**
	 * The Handler is created with the activity, on the main thread, so workers send codes here and
	 * the views are touched only on that thread.
	 */
	public Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Events have loaded, so the list is filtered to today's year and month, not the
				// month on screen. "yyyy-MM-dd" keeps the month zero-padded, for example "03",
				// which matches the key that setDataAdapter builds.
				case SUCCESS_TAG:
					Date date = new Date();
					SimpleDateFormat sdfa = new SimpleDateFormat("yyyy-MM-dd");
					String currentDates = sdfa.format(date);
					String year = currentDates.split("-")[0];
					String moth = currentDates.split("-")[1];
					setDataAdapter(year, moth);
					refreshGridView();
					break;
				// Declare dates are parsed again from the stored "year" preference, not from the
				// worker's return value, and then the grid is redrawn.
				case DATE_SUCCESS_TAG:
					mDeclareDate = JsonService.getDeclareDates(PreferenceUtils.getPrefString(mContext, "year", ""));
					refreshGridView();
					break;
				default:
					break;
			}

		}

	};

	/**
	 * Splits today's "yyyy-MM-dd" string on "-" into the year, month and day ints.
	 */
	public CalendarFragment()
	{
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);

	}

	/**
	 * Only replaces mActivity; the date fields keep their default values.
	 */
	public CalendarFragment(Activity mActivity)
	{
		this.mActivity = mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_calendar);
		// findViewByIds creates mCalendarAdapter, so it must run before the grid gets its adapter
		// below.
		findViewByIds();
		getDeclareDate();
		getInterData();
		addGridView();
		gridView.setAdapter(mCalendarAdapter);
		mFlipper.addView(gridView);
	}

	/**
	 * 控件加载
	 */
	public void findViewByIds()
	{
		// Cached declare dates let the grid draw at once, before the network answers.
		String mDate = PreferenceUtils.getPrefString(mContext, "year", "");
		mDeclareDate = JsonService.getDeclareDates(mDate);
		/** View **/
		mFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		// Cleared here because onActivityResult calls this method again before adding a fresh
		// grid.
		mFlipper.removeAllViews();
		/** 左右箭头 **/
		mLeft = (ImageView) findViewById(R.id.zt_left);
		mRight = (ImageView) findViewById(R.id.zt_right);
		/** 返回键 **/
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		/** 标题头 **/
		mTitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mTitle.setText(CalendarFragment.this.getResources().getString(R.string.zt_ri_li));

		mWeekGridView = (GridView) findViewById(R.id.main_GridView);
		mWeekGridView.setAdapter(new WeekAdapter(mActivity));
		/** TextView **/
		mMoth = (TextView) findViewById(R.id.zt_moth);
		mYear = (TextView) findViewById(R.id.zt_year);
		mWeek = (TextView) findViewById(R.id.zt_week);
		mNongLi = (TextView) findViewById(R.id.zt_first);
		mYMD = (TextView) findViewById(R.id.zt_second);

		/** ListView **/
		mHistoryList = (ListView) findViewById(R.id.zt_add_history_listview);

		Date date = new Date();
		week = getWeekOfDate(date);

		mLunarCalendar = new LunarCalendar();
		// Built before disYear, disMoth, disYMD and addTextToTopTextView, which all read from it.
		mCalendarAdapter = new CalendarAdapter(mActivity, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, mDeclareDate, mTypeMsg);

		/** 左右滑动补间动画 **/
		slideLeftIn = AnimationUtils.loadAnimation(CalendarFragment.this, R.anim.zt_push_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(CalendarFragment.this, R.anim.zt_push_left_out);
		slideRightIn = AnimationUtils.loadAnimation(CalendarFragment.this, R.anim.zt_push_right_in);
		slideRightOut = AnimationUtils.loadAnimation(CalendarFragment.this, R.anim.zt_push_right_out);
		mWeek.setText(week);
		disYear(mYear);
		disMoth(mMoth);
		disYMD(mYMD);
		addTextToTopTextView(mNongLi);

		// 设置点击事件
		mRight.setOnClickListener(btnClick);
		mBack.setOnClickListener(btnClick);
		mLeft.setOnClickListener(btnClick);
		// Finishes the screen when the user swipes it away.
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.calend_layouut);
		mSildingFinishLayout.setOnSildingFinishListener(new OnSildingFinishListener()
		{

			@Override
			public void onSildingFinish()
			{
				finish();

			}
		});

	}

	/**
	 * 干支获取
	 * 
	 * @param riqi
	 * @param view
	 */
	public void getGanZhi(String riqi, TextView view)
	{
		// Parses "yyyy-MM-dd"; if parsing or BaZi fails, the stack trace is printed and the view
		// keeps its old text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try
		{
			cal.setTime(sdf.parse(riqi));
			view.setText(new BaZi(cal).getYearGanZhi(7));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 申报期、事项到了以后重画当前月
	 */
	private void refreshGridView()
	{
		// A new adapter with the current jumpMonth and the latest declare dates and events, set on
		// the existing grid.
		mCalendarAdapter = new CalendarAdapter(mActivity, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, mDeclareDate, mTypeMsg);
		gridView.setAdapter(mCalendarAdapter);
	}

	/**
	 * 动态布局字历表
	 */
	private void addGridView()
	{
		// Makes a new seven-column grid, one column per weekday, with a transparent selector; the
		// caller must set its adapter and add it to mFlipper.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView = new GridView(mActivity);
		gridView.setNumColumns(7);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(4);
		gridView.setHorizontalSpacing(0);
		gridView.setLayoutParams(params);
		gridView.setOnItemClickListener(onItemClick);
	}

	/**
	 * 日历格子点击事件
	 */
	public OnItemClickListener onItemClick = new OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			scheduleYear = mCalendarAdapter.getShowYear();
			scheduleMonth = mCalendarAdapter.getShowMonth();
			// The cell text is split on "." and the part before the first dot is kept as the day
			// number.
			scheduleDay = mCalendarAdapter.getDateByClickItem(position).split("\\.")[0];
			StringBuffer mBuffer = new StringBuffer();
			mBuffer.append(scheduleYear).append("年").append(scheduleMonth).append("月").append(scheduleDay).append("日");
			// Only positions from getStartPositon to getEndPosition open the editor; taps on any
			// other cell do nothing. The stored value has the form year年month月day日.
			if (position >= mCalendarAdapter.getStartPositon() && position <= mCalendarAdapter.getEndPosition())
			{
				PreferenceUtils.setPrefString(mContext, "event_date", mBuffer.toString());
				// Request code 0 is the one onActivityResult checks.
				startActivityForResult(new Intent(mContext, AddEventActivity.class), 0);
			}

		}

	};

	/**
	 * 添加头部农历日期
	 * 
	 * @param view
	 */
	public void addTextToTopTextView(TextView view)
	{
		// Builds "农历" + lunar month + lunar day, renaming 一月, 十一月 and 十二月 to 正月, 冬月 and 腊月.
		StringBuffer textDate = new StringBuffer();
		int year = Integer.parseInt(mCalendarAdapter.getShowYear().toString().trim());
		int month = Integer.parseInt(mCalendarAdapter.getShowMonth().toString());
		int day = Integer.parseInt(mCalendarAdapter.getShowDay().toString());
		String lunarDay = getLunarDay(year, month, day);
		// Read from the same mLunarCalendar right after getLunarDay calls getLunarDate.
		String lunarMonth = mLunarCalendar.getLunarMonth();
		if (lunarMonth.equals("一月"))
		{
			lunarMonth = "正月";
			textDate.append("农历").append(lunarMonth.toString()).append(lunarDay);
		}
		else if (lunarMonth.equals("十一月"))
		{
			lunarMonth = "冬月";
			textDate.append("农历").append(lunarMonth.toString()).append(lunarDay);
		}
		else if (lunarMonth.equals("十二月"))
		{
			lunarMonth = "腊月";
			textDate.append("农历").append(lunarMonth.toString()).append(lunarDay);
		}
		else
		{
			textDate.append("农历").append(lunarMonth.toString()).append(lunarDay);
		}
		view.setText(textDate);

	}

	/**
	 * 阳历日期
	 * 
	 * @param view
	 */
	public void disPlaySolar(TextView view)
	{
		StringBuffer textDate = new StringBuffer();
		// Writes year-month-day, then a tab and a space, then "闰" + leap month + "月" when the
		// adapter reports a leap month.
		textDate.append(mCalendarAdapter.getShowYear()).append("-").append(mCalendarAdapter.getShowMonth()).append("-").append(mCalendarAdapter.getShowDay()).append("\t").append(" ");
		if (!mCalendarAdapter.getLeapMonth().equals("") && mCalendarAdapter.getLeapMonth() != null)
		{
			textDate.append("闰").append(mCalendarAdapter.getLeapMonth()).append("月").append("\t");
		}
		view.setText(textDate);
	}

	/**
	 * 显示干支纪年并返回年月日
	 * 
	 * @param view
	 */
	public String disYMD(TextView view)
	{

		String year = mCalendarAdapter.getShowYear();
		String moth = mCalendarAdapter.getShowMonth();
		String day = mCalendarAdapter.getShowDay();
		String mm;
		// Only the month is zero-padded: year, "3", "5" gives year-03-5. SimpleDateFormat still
		// parses the single-digit day, and subYMD needs the padded month to match event dates.
		if (moth.length() == 1)
		{
			mm = year + "-" + "0" + moth + "-" + day;
		}
		else
		{
			mm = year + "-" + moth + "-" + day;
		}
		getGanZhi(mm, view);
		return mm;
	}

	/**
	 * 
	 * 添加月份
	 * 
	 * @param view
	 */
	public void disMoth(TextView view)
	{
		StringBuffer textDate = new StringBuffer();
		textDate.append(mCalendarAdapter.getShowMonth());
		view.setText(textDate + "月");
	}

	/**
	 * 
	 * 添加年份
	 * 
	 * @param view
	 */
	public void disYear(TextView view)
	{
		StringBuffer textDate = new StringBuffer();
		textDate.append(mCalendarAdapter.getShowYear());
		view.setText(textDate);
	}

	/**
	 * 获取农历日
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public String getLunarDay(int year, int month, int day)
	{
		String lunarDay = mLunarCalendar.getLunarDate(year, month, day, true);
		// If the second character is "月", the text returned is a month name rather than a day, so
		// it is shown as "初一".
		if ((lunarDay.substring(1, 2)).equals("月"))
		{
			lunarDay = "初一";
		}
		return lunarDay;
	}

	/**
	 * 获取星期几
	 * 
	 * @param dt
	 * @return
	 */
	public static String getWeekOfDate(Date dt)
	{
		String[] weekDays =
		{ "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives indexes 0
		// to 6 into weekDays.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
		{
			w = 0;
		}
		return weekDays[w];
	}

	/**
	 * 获取前一个月日历
	 */
	public void getCalendarLeftView()
	{

		// gvFlag ends at 1, so the new grid goes in after the one on screen.
		int gvFlag = 0;
		addGridView();
		jumpMonth--;

		gvFlag++;
		mCalendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, mDeclareDate, mTypeMsg);

		gridView.setAdapter(mCalendarAdapter);

		mWeek.setText(week);
		disYear(mYear);

		disMoth(mMoth);
		String ymd = disYMD(mYMD);
		addTextToTopTextView(mNongLi);

		// With two children and child 0 showing, showPrevious wraps round to child 1, the new
		// grid. removeViewAt(0) then drops the old grid.
		mFlipper.addView(gridView, gvFlag);
		mFlipper.setInAnimation(slideRightIn);
		mFlipper.setOutAnimation(slideRightOut);
		mFlipper.showPrevious();
		mFlipper.removeViewAt(0);

		// Filters the event list to the newly shown month.
		subYMD(ymd);
	}

	/**
	 * 点击下一个月日历
	 */
	public void getCalendarRightView()
	{
		int gvFlag = 0;
		addGridView();
		jumpMonth++;

		gvFlag++;
		mCalendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, mDeclareDate, mTypeMsg);
		gridView.setAdapter(mCalendarAdapter);

		mWeek.setText(week);
		disYear(mYear);
		disMoth(mMoth);
		String riqi = disYMD(mYMD);
		addTextToTopTextView(mNongLi);
		mFlipper.addView(gridView, gvFlag);
		// 动画
		mFlipper.setInAnimation(slideLeftIn);
		mFlipper.setOutAnimation(slideLeftOut);
		// Moves from child 0 to the new grid at index 1 before the old one is removed.
		mFlipper.showNext();// 从下一屏动画
		mFlipper.removeViewAt(0);

		subYMD(riqi);

	}

	public void subYMD(String riqi)
	{
		// Takes the year and the padded month from disYMD's "y-MM-d" string.
		String year = riqi.split("-")[0];
		String moth = riqi.split("-")[1];
		setDataAdapter(year, moth);
	}

	public void setDataAdapter(String years, String month)
	{
		String name;
		String riqi;
		List<Map<String, String>> mMsg = new ArrayList<Map<String, String>>();
		String mData = years + "-" + month;

		// If events have not loaded yet, the method returns and the history list keeps its current
		// adapter.
		if (mTypeMsg == null || mTypeMsg.equals(""))
		{
			return;
		}
		// Each event's "date" must contain at least two "-" fields; its year-month prefix is
		// compared with the key, and a match is shown wrapped in 【】.
		for (Map<String, String> map : mTypeMsg)
		{
			riqi = map.get("date");
			name = map.get("name");
			String year = riqi.split("-")[0];
			String moth = riqi.split("-")[1];
			String subDate = year + "-" + moth;
			if (subDate.equals(mData))
			{
				Map<String, String> row = new HashMap<String, String>();
				row.put("date", "【" + riqi + "】");
				row.put("name", name);
				mMsg.add(row);
			}
		}
		// Binds the "date" and "name" keys of each row to the two text views of the row layout.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, mMsg, R.layout.zt_rili_date, new String[]
		{ "date", "name" }, new int[]
		{ R.id.zt_date_date, R.id.zt_date_name });
		mHistoryList.setAdapter(simpleAdapter);

	}

	/**
	 * 按钮点击事件
	 */
	public OnClickListener btnClick = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				// 上一个月
				case R.id.zt_left:
					getCalendarLeftView();
					break;
				// 下一个月
				case R.id.zt_right:
					getCalendarRightView();
					break;
				// 返回
				case R.id.zt_detial_head_layout_back:
					CalendarFragment.this.finish();
					// Runs after finish() so the custom back transition replaces the default one.
					CalendarFragment.this.overridePendingTransition(R.anim.zt_back_left_in, R.anim.zt_back_right_out);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * 从服务器获取信息
	 */
	public void getInterData()
	{

		// The worker assigns mTypeMsg directly and sends SUCCESS_TAG only when the result is
		// non-empty, so an empty reply leaves the list as it was.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// 拼接URL
				String params = ZTApplication.getHttpPath("getServCalendarData");
				mTypeMsg = JsonService.getCalendarData("http://data.service.example:8070/mobile/" + HttpUrl.SERVICE_PATH, params);
				if (mTypeMsg.size() != 0)
				{
					Message message = new Message();
					message.what = SUCCESS_TAG;
					mHandler.sendMessage(message);

					return;
				}

			}
		}).start();
	}

	/**
	 * 从服务器获取申报日期
	 */
	public void getDeclareDate()
	{

		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// 拼接URL
				String params = ZTApplication.getHttpPath("getDeclareDate");
				// The returned string is used only to decide whether to send DATE_SUCCESS_TAG; the
				// handler then reads the dates from preferences.
				String mDeclareDates = JsonService.getDeclareDate("http://data.service.example:8070/mobile/" + HttpUrl.LOGIN_PATH, params, mContext);
				if (mDeclareDates.length() != 0)
				{
					Message message = new Message();
					message.what = DATE_SUCCESS_TAG;
					mHandler.sendMessage(message);
					return;
				}

			}
		}).start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// After AddEventActivity returns RESULT_OK, events are fetched again and the views are
		// rebuilt. jumpMonth is kept, so the new adapter draws the same month offset.
		if (requestCode == 0)
		{
			if (resultCode == RESULT_OK)
			{

				getInterData();
				// Clears the flipper, creates a new adapter and sets the listeners again; then a
				// new grid is added.
				findViewByIds();

				addGridView();

				gridView.setAdapter(mCalendarAdapter);

				mFlipper.addView(gridView);

			}
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Replaces the default exit animation with a slide to the right.
		overridePendingTransition(0, R.anim.zt_base_slide_right_out);
	}

}
