/*
 * Builds a 49-cell month grid for a GridView: seven weekday-name cells, then the last days of the
 * previous month, the days of the shown month and the first days of the next month, each stored as
 * "day.lunar" text. A constructor works out which month to show. getCalendar asks sc for leap year
 * and month lengths, then getweek fills dayNumber and marks today's cell and the cells that carry
 * events. getView splits each cell's text into two styled lines and colours the cell by its range
 * and by those marks. Getters expose the position range of the shown month and the header values
 * that getweek records.
 */
package com.zt.e2g.dev.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.e2g.dev.bean.AddEvent;
import com.zt.e2g.dev.calendar.LunarCalendar;
import com.zt.e2g.dev.calendar.SpecialCalendar;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.sx.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
	private boolean isLeapyear = false;
	private int daysOfMonth = 0;
	private int dayOfWeek = 0;
	private int lastDaysOfMonth = 0;
	private Context context;
	private String[] dayNumber = new String[49];
	private SpecialCalendar sc = null;
	private LunarCalendar lc = null;
	private Resources res = null;


	private static int[] mFirstRow = {0,7,14,21,28,35,42};
	private static int[] mLostRow = {6,13,20,27,34,41,48};
	

	
	private Drawable drawable = null;

	private String currentYear = "";
	private String currentMonth = "";
	private String currentDay = "";
	
	/**
	 * The pattern has no zero padding, so the split parts equal String.valueOf of plain ints
	 * (month "5", not "05"), which the today check in getweek relies on.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");

	/**
	 * Grid position of today's cell, or -1 when the shown month does not contain today; no cell
	 * position is negative, so -1 never matches.
	 */
	private int currentFlag = -1;
	private int holiDayFlag = -2;
	private int workFlag	= 0;

	private int [] dataTagFlag = null;
	private int [] schDateTagFlag = null;
	private int [] holiDayTagFlag = null;
	private int [] workTagFlag    = null;
	
	private String[] week ;
	
	private String showYear = "" ;
	private String showMonth = "";
	private String animalsYear = "";
	private String leapMonth = "";
	private String cyclical = "";
	private String solarMonth;

	
	private String lunarMonth;
	

	
	private String showDay;
	private String day;
	private String sysDate = "";
	private String sch_year="";
	private String sch_month="";
	private String sch_day="";
	
	private   String sys_year ;
	private   String sys_month ;
	private   String sys_day ;

	/**
	 * Records today's year, month and day as strings; both other constructors call this first.
	 */
	public CalendarAdapter() {
		Date date=new Date();
		sysDate = sdf.format(date);
		sys_year=sysDate.split("-")[0];
		sys_month=sysDate.split("-")[1];
		sys_day=sysDate.split("-")[2];
		
	}

	public CalendarAdapter(Context context, Resources rs, int year, int month, int day) {
		this();
		this.context = context;
		week = context.getResources().getStringArray(R.array.week);
		sc = new SpecialCalendar();
		lc = new LunarCalendar();
		this.res = rs;
		
		currentYear = String.valueOf(year);
		currentMonth = String.valueOf(month);
		currentDay = String.valueOf(day);
		getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth),Integer.parseInt(currentDay));
	}
	
	public CalendarAdapter(Context context,Resources rs,int jumpMonth,int jumpYear,int year_c,int month_c,int day_c,List<Map<String, String>> mList,List<Map<String, String>> mTypeMsg){
		   this();
		   this.context= context;
		   week = context.getResources().getStringArray(R.array.week);
		   sc = new SpecialCalendar();
		   lc = new LunarCalendar();
		   this.res = rs;
		   int stepYear;
		   this.mList=mList;
		   
		   mAddEvents=Constant.getRiLi(mList);
		   // One slot per event; getweek fills at most one slot per event, because an event's date
		   // can match only one day cell of the shown month.
		   if(mAddEvents!=null&&mAddEvents.size()>0){
			   DateTagFlag=new int[mAddEvents.size()];
			   Log.d("debug", "mAddEvents:"+mAddEvents.size());
		   }
		
		   this.mTypeMsg=mTypeMsg;
		   // Likewise one slot per message map, and each message date can mark at most one cell.
		   if(mTypeMsg!=null&&mTypeMsg.size()>0){
			   Log.d("debug", "mTypeMsg:"+mTypeMsg.size());
			 EventTagFlag=new int[mTypeMsg.size()];
			 
			 
		   }
		   int stepMonth =month_c+jumpMonth ;
		   int currentYear2=year_c+jumpYear;
		   // Normalise the shifted month into 1..12 and carry the overflow into the year
		   if(stepMonth > 0){
			     // Example: month_c 11 and jumpMonth 3 give 14, so the year is year_c + 1 and the
			     // month is 2. A multiple of 12, such as 24, gives year_c + 1 and month 12.
			     if(stepMonth%12 == 0){
			    	 stepYear = year_c + stepMonth/12 -1;
				      stepMonth = 12;
			     }else{
			         stepYear = year_c + stepMonth /12;
			         stepMonth= stepMonth%12;	
			     }
			     
		   }else{
			    // Zero or negative sums: month_c 1 with jumpMonth -1 gives 0, which becomes
			    // December of year_c - 1. A sum of -5 gives year_c - 1 and month 7, and -12 gives
			    // year_c - 2 and month 12.
			    stepYear = year_c - 1 + stepMonth/12;
			    stepMonth = stepMonth % 12 + 12;
			    if(stepMonth%12 == 0){
			    	
			    }
		   }
		 
		   
		   
		   currentYear = String.valueOf(stepYear);
		   currentMonth = String.valueOf(stepMonth);
		   currentDay = String.valueOf(day_c);
		   
		   getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth),Integer.parseInt(currentDay));
	}

	/**
	 * Must run before the grid is used: it sets daysOfMonth, dayOfWeek and lastDaysOfMonth, which
	 * getweek and getView use to decide which cells belong to the previous, shown and next month.
	 */
	public void getCalendar(int year, int month, int day) {
		
		isLeapyear = sc.isLeapYear(year);
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);
		dayOfWeek = sc.getWeekdayOfMonth(year, month);
		lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1);
		getweek(year, month,day);
		
	}
	
	 public void matchScheduleDate(int year, int month,int day){
		 
	 }
	private List<Map<String, String>>  mList;
	private List<Map<String, String>> mTypeMsg;
	private int[] DateTagFlag;
	private int[] EventTagFlag;
	private List<AddEvent> mAddEvents;
	
	

	
	@Override
	public int getCount() {

		// Always 49: seven weekday cells plus six rows of seven day cells.
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the cell text; getDateByClickItem gives the text.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.zt_calendar_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tvtext);

	    // The part before the dot is the day number or weekday name; the part after it is the
	    // lunar text, or a single space for the header cells.
	    String d = dayNumber[position].split("\\.")[0];
	    
	    
	    String dv = dayNumber[position].split("\\.")[1];
	   
	  
	    // The day number is bold and 1.3 times larger; the lunar text after the newline is shrunk
	    // to 0.75 times.
	    sp = new SpannableString(d + "\n" + dv);
	    sp.setSpan(new StyleSpan(Typeface.BOLD), 0, d.length(),
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	    sp.setSpan(new  RelativeSizeSpan(1.3f), 0, d.length(),  
	              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	    if(dv!=null||dv!=""){
	    	 sp.setSpan(new RelativeSizeSpan(0.75f), d.length() + 1,  
		              dayNumber[position].length(),  
		              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	    }
	   
	    textView.setText(sp);  
	    textView.setTextColor(Color.GRAY);  
	    
	    // The weekday-name row is hidden, and cells outside the shown month keep gray text.
	    if (position < 7)
	    {
	    	textView.setVisibility(View.GONE);
	    }
	    
	    // Example: with dayOfWeek 3 and 31 days, cells 10 to 40 are the shown month and get its
	    // text colour and background.
	    if (position < daysOfMonth + dayOfWeek + 7 && position >= dayOfWeek + 7) {
	    	
	    	textView.setVisibility(View.VISIBLE);
	    	textView.setTextColor(res.getColor(R.color.zt_ri_li_text_clor)); 
	    	
			drawable = res.getDrawable(R.drawable.zt_calendar_day_bg);
			textView.setBackgroundDrawable(drawable);
			
			
			textView.setBackgroundResource(R.drawable.zt_app_gridview_bg);
	    	
	    }
	    // Order decides precedence: event dates get red text, a message date then gets the event
	    // background and gray text, and today's cell overrides both with white text on its own
	    // background.
	    if(DateTagFlag!=null&&DateTagFlag.length>0){
	        for (int i = 0; i <DateTagFlag.length; i++) {
	            if (DateTagFlag[i]==position) {
	            	textView.setTextColor(Color.RED);
	            } 
	        }
	    }
	    
	    if(EventTagFlag!=null&&EventTagFlag.length>0){
	        for (int i = 0; i <EventTagFlag.length; i++) {
	            if (EventTagFlag[i]==position) {
	               
	               
	            	textView.setBackgroundDrawable(res.getDrawable(R.drawable.zt_calender_evevt_gridview_bg));
	                textView.setTextColor(Color.GRAY);
	               
	            } 
	        }
	    }
	   
	    if(currentFlag == position){
	    	
	    	
	    	  drawable = res.getDrawable(R.drawable.zt_calender_gridview_bg);
	    	  textView.setBackgroundDrawable(drawable);
	    	  textView.setTextColor(Color.WHITE);
	    	
	    }
	    
	    return convertView;
	}
	
	
	private SpannableString sp;  
	// Cells 0-6 hold weekday names, followed by the tail of the previous month,
	// the days of this month and the head of the next month
	private void getweek(int year, int month,int mday) {
		// j counts the next month's days shown after the shown month. flag and eventFlag are the
		// next free slots in DateTagFlag and EventTagFlag.
		int j = 1;
		int flag = 0;
		int eventFlag = 0;

		for (int i = 0; i < dayNumber.length; i++) {

			String lunarDay = "0";
			
			int tempInt = 0;

			if(i < 7){   
						
					dayNumber[i] = week[i] + "."  + " ";
					
			}
			else if (i < dayOfWeek + 7) {
				// Example: a previous month of 30 days with dayOfWeek 3 gives tempInt 21, so cells
				// 7, 8 and 9 read 28, 29 and 30.
				tempInt = lastDaysOfMonth - dayOfWeek + 1 -7;
				lunarDay = lc.getLunarDate(year, month - 1, tempInt + i, false);
				dayNumber[i] = (tempInt + i) + "."  + lunarDay;
				
				
				
			} else if (i < daysOfMonth + dayOfWeek +7) {
			    // Cell dayOfWeek + 7 holds day 1; with dayOfWeek 3, cell 10 is day 1 and cell 40
			    // is day 31.
			    day=String.valueOf(i - dayOfWeek + 1 - 7);
			    lunarDay = lc.getLunarDate(year, month, i - dayOfWeek + 1 - 7, false);
				dayNumber[i] = (i - dayOfWeek + 1 - 7) + "." + lunarDay ; 

					// Marks today only when the year, month and day strings are all equal, which
					// the unpadded date pattern makes possible.
					if(sys_year.equals(String.valueOf(year)) && 
							sys_month.equals(String.valueOf(month)) && 
							sys_day.equals(day)){
						currentFlag = i;
				 }
					if(mAddEvents!=null&&mAddEvents.size()>0){
						for (int m = 0; m < mAddEvents.size(); m++) {
							AddEvent mEvent = mAddEvents.get(m);
							// getYear, getMoth and getDay must parse as integers; a
							// NumberFormatException here stops the whole grid build.
							int matchYear = Integer.valueOf(mEvent.getYear());
							int matchMonth = Integer.valueOf(mEvent.getMoth());
							int matchDay = Integer.valueOf(mEvent.getDay());
							if (matchYear == year && matchMonth == month && matchDay == Integer.parseInt(day)) {
								DateTagFlag[flag] = i;
								flag++;
							}
						}
					}
					if(mTypeMsg!=null&&mTypeMsg.size()>0){
						for (Map<String, String> map : mTypeMsg) {
							String riqi = map.get("date");
							// Message dates are read by fixed positions: a four-digit year, then a
							// two-digit month and a two-digit day, each after one separator
							// character. Shorter or unpadded dates throw or read the wrong digits.
							int years = Integer.valueOf(riqi.substring(0, 4));
							int moths = Integer.valueOf(riqi.substring(5, 7));
							int days = Integer.valueOf(riqi.substring(8, 10));
							if (years == year && moths == month && days == Integer.parseInt(day)) {
								EventTagFlag[eventFlag] = i;
								eventFlag++;
							}
						}
					}
				 	// Runs for every day cell of the shown month with the same values, recording
				 	// the year, the month and the passed mday. The animal-year, leap-month and
				 	// cyclical texts are read from lc after its lunar dates for this month have
				 	// been computed.
				 	setShowYear(String.valueOf(year));
					setShowMonth(String.valueOf(month));
					setShowDay(String.valueOf(mday));
					setAnimalsYear(lc.animalsYear(lc.getYear()));
					setLeapMonth(lc.leapMonth == 0 ? "" : String.valueOf(lc.leapMonth));
					setCyclical(lc.cyclical(lc.getYear()));
					LunarCalendar.getMoth(month);
					LunarCalendar.getData(mday - 1);
					setSolar(lc.getLunarMonth());
			} else {
				lunarDay = lc.getLunarDate(year, month + 1, j, false);
				dayNumber[i] = j + "." + lunarDay;

				j++;
			}
		}

		String allDays = "";
		for (int i = 0; i < dayNumber.length; i++) {
			allDays = allDays + dayNumber[i] + ":";
		}

	}

	
	
	/**
	 * Returns the raw "day.lunar" text, so callers split at the dot to get the day number.
	 */
	public String getDateByClickItem(int position) {
		
		return dayNumber[position];
	}
	
	/**
	 * First grid position of the shown month, e.g. 10 when dayOfWeek is 3.
	 */
	public int getStartPositon(){
		return dayOfWeek+7;
	}
	
	/**
	 * Last grid position of the shown month, e.g. 3 + 31 + 7 - 1 = 40.
	 */
	public int getEndPosition(){
		return  (dayOfWeek+daysOfMonth+7)-1;
	}

	public String getLunarMonth() {
		return lunarMonth;
	}

	public void setLunarMonth(String lunarMonth) {
		this.lunarMonth = lunarMonth;
	}

	public String getShowYear() {
		return showYear;
	}
    
	public void setShowYear(String showYear) {
		this.showYear = showYear;
	}
	public void setShowDay(String showDay){
		this.showDay = showDay;
	}
	public String getShowDay(){
		return showDay;
	}


	public String getShowMonth() {
		return showMonth;
	}

	public void setShowMonth(String showMonth) {
		this.showMonth = showMonth;
	}

	public String getAnimalsYear() {
		return animalsYear;
	}

	public void setAnimalsYear(String animalsYear) {
		this.animalsYear = animalsYear;
	}

	public String getLeapMonth() {
		return leapMonth;
	}

	public void setLeapMonth(String leapMonth) {
		this.leapMonth = leapMonth;
	}

	public String getCyclical() {
		return cyclical;
	}

	public void setCyclical(String cyclical) {
		this.cyclical = cyclical;
	}
	
	public String getSolar() {
		return solarMonth;
	}

	public void setSolar(String curSolar) {
		this.solarMonth = curSolar;
	}
	
}
