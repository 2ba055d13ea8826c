/*
 * Shows a list of months, each row a year and month label over a grid that an inner month adapter
 * fills. The outer adapter builds a new CalAdapter from the row's CalendarInfo each time a row is
 * bound, so each grid follows its own year and month. The inner adapter lays out 49 cells: seven
 * weekday headings, then six weeks of days. Leading and trailing cells come from the neighbouring
 * months in a dim colour. The cell matching the device's current date gets the today colour.
 */
package com.altanex.musicplayer.adapter.date;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.CalendarInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarAdapter extends BaseAdapter{

	/**
	 * Holder of the row being bound; getView reassigns it on every call, so it only means
	 * something during that call.
	 */
	private ViewHolder mViewHolder;
  private Context mContext;
  private LayoutInflater mInflater;
  private int nResource;
  /**
   * Backing list kept by reference; count and items are read from it directly.
   */
  ArrayList<CalendarInfo> mCalInfoList;
  /**
   * Inner adapter of the row bound most recently; replaced on each getView.
   */
  CalAdapter calAdapter;

  public  CalendarAdapter(Context context, int textViewResourceId, ArrayList<CalendarInfo> calInfoList){
  	mContext = context;
      nResource = textViewResourceId;
      mCalInfoList = calInfoList;
      mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
	
	@Override
	public int getCount() {
		return mCalInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCalInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	static final class ViewHolder {
		protected TextView tv_cal_mon;
		protected TextView tv_cal_year;
		protected TextView tv_cal_num;
		protected GridView gv_calendar;
		
  }
	/**
     * 화면 표시
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if(convertView == null){
            convertView = mInflater.inflate(nResource, parent, false);
            mViewHolder = new ViewHolder();
            
            mViewHolder.gv_calendar = (GridView) convertView.findViewById(R.id.gv_calendar);
            mViewHolder.tv_cal_mon = (TextView) convertView.findViewById(R.id.tv_cal_mon);
            mViewHolder.tv_cal_year = (TextView) convertView.findViewById(R.id.tv_cal_year);
            mViewHolder.tv_cal_num = (TextView) convertView.findViewById(R.id.tv_cal_num);

            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }
        
        CalendarInfo calInfo = (CalendarInfo) getItem(position);
        
        mViewHolder.tv_cal_year.setText(calInfo.getYear()+"");
        // The month is shown 1-based with the Korean month suffix, the same 1-based month that
        // CalAdapter expects.
        mViewHolder.tv_cal_mon.setText(calInfo.getMonth()+"월");
        
        // A fresh inner adapter on each bind means a recycled grid never keeps the previous row's
        // month.
        calAdapter = new CalAdapter(mContext, calInfo.getYear(), calInfo.getMonth());
        mViewHolder.gv_calendar.setAdapter(calAdapter);
        return convertView;
    }
    
    
    /**
     * 한 달의 날짜 칸(요일 7칸 + 날짜 42칸)을 그리는 어댑터
     */
    public class CalAdapter extends BaseAdapter{

    	private ArrayList<String> arrList;

    	LayoutInflater inflater;
    	private Context mCalContext;
    	
    	/**
    	 * Month is 1-based (1 to 12); calendarInit subtracts one for Calendar's zero-based MONTH
    	 * field.
    	 */
    	private int year = 0, month = 0;
    	
    	/**
    	 * 이번 달 1일의 요일
    	 */
    	int START_DAY_OF_WEEK;
      /**
       * 현재 달의 마지막 day(이번달 마지막일)
       */
      int END_DAY;
      /**
       * 이전 달의 마지막 Day(이전달의 마지막일) 구함
       */
      int BEFORE_END_DAY;

      /**
       * toDay and sDay both hold the first day of the shown month, and beDay holds the first day
       * of the previous month.
       */
      Calendar toDay, sDay, beDay;
      

    	int todayColor;
    	int weekColor;
    	int dayGrayColor;
    	int sundayColor;
    	int saturdayColor;
    	int notThisMonColor;
    	int thisMonColor;
    	int pointColor;

    	ViewHolderCal mViewHolder;
    	
    	public CalAdapter(Context c, int _year, int _month) {
    		mCalContext = c;
    		inflater = (LayoutInflater)mCalContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    		
    		todayColor = mCalContext.getResources().getColor(R.color.cal_today_text);
    		weekColor = mCalContext.getResources().getColor(R.color.cal_week_background);
    		dayGrayColor = mCalContext.getResources().getColor(R.color.cal_day_background);
    		sundayColor = mCalContext.getResources().getColor(R.color.cal_sunday_text);
    		saturdayColor = mCalContext.getResources().getColor(R.color.cal_saturday_text);
    		// Dim grey is for neighbouring-month days; near-white is for days of the shown month
    		// and for the plain weekday headings.
    		notThisMonColor = Color.rgb(82, 85, 82);
    		thisMonColor = Color.rgb(252, 252, 252);
    		pointColor=Color.YELLOW;
    		
    		calendarInit(_year, _month);
    	}
    	
    	private void calendarInit(int _year, int _month){
    		toDay = Calendar.getInstance();
    		year = _year;
    		month = _month;

    		// Day 1 is valid in every month, so getActualMaximum later reads the length of this
    		// exact month.
    		toDay.set(year, month-1, 1);
    		sDay = Calendar.getInstance();
    		beDay = Calendar.getInstance();
    		sDay.set(year, month-1, 1);
    		// month-2 is the previous month in zero-based terms; for January it is -1, which the
    		// lenient Calendar normalises to December of the year before.
    		beDay.set(year, month-2, 1);
    	}
    	
    	/* 
    	 * day view 가져오기
    	 */
    	@Override
    	public int getCount() {
    		// 7 weekday headings plus 6 rows of 7 days; 42 day cells are enough, since at most 6
    		// leading days plus 31 days need 37.
    		return 49;
    	}
    	
    	/* 
    	 * item 값 가져오기
    	 */
    	@Override
    	public Object getItem(int position) {
    		return null;
    	}
    	
    	/* 
    	 * position 값 반환
    	 */
    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	
    	/* 
    	 * view Type 반환
    	 * 어댑터가 새로운 뷰 인스턴스를 만드는것 보다 재활용하는
    	 * 편이 효율적이므로 뷰타입별로 재활용한다.
    	 * 한가지 뷰타입만 처리한다.
    	 */
    	@Override
    	public int getViewTypeCount() {
    		return 1;
    	}
    	
    	/* 
    	 * (non-Javadoc)
    	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
    	 */
    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		
    		if(convertView == null){
    			convertView = inflater.inflate(R.layout.adapter_calendartext, parent, false);
    			mViewHolder = new ViewHolderCal();

    			mViewHolder.tv_caltext01 = (TextView) convertView.findViewById(R.id.tv_caltext01);
    			mViewHolder.ll_caltext = (LinearLayout) convertView.findViewById(R.id.ll_caltext);
    			
    			convertView.setTag(mViewHolder);
    		}else{
    			mViewHolder = (ViewHolderCal)convertView.getTag();
    		}

    		final String[] arrWeek = {"SUN","MON","TUE","WED","THU","FRI","SAT"};
    		
    		// date 값 추출
    		int v_month = month;
    		// v_year and v_month start as the shown month and are moved to the neighbouring month
    		// for leading and trailing cells, so the today check and the click values use each
    		// cell's real month.
    		int v_year = year;
    		int bdate;
    		// date is position minus the 7 headings minus the weekday offset of the 1st
    		// (DAY_OF_WEEK, Sunday = 1), and bdate equals the previous month's length plus date;
    		// for a month starting on Wednesday (4) after a 31-day month, position 7 gives date -2
    		// and bdate 29, position 9 gives 0 and 31, and position 10 gives date 1.
    		int date;

    		String viewDay = "";

    		//요일위치 구함
    		START_DAY_OF_WEEK = sDay.get(sDay.DAY_OF_WEEK);
    		//현재 달의 마지막 day(이번달 마지막일) 구함
    		END_DAY = toDay.getActualMaximum(toDay.DAY_OF_MONTH);
    		//이전 달의 마지막 Day(이전달의 마지막일) 구함
    		BEFORE_END_DAY = beDay.getActualMaximum(beDay.DAY_OF_MONTH);
    		
    		//이번 달 기준 날짜
    		date = position-7 - (START_DAY_OF_WEEK - 2) ;
    		//이전 달 기준 날짜
    		bdate = BEFORE_END_DAY - ((START_DAY_OF_WEEK - 2) - (position-7));
    		
    		// The first row holds the weekday headings, with Sunday in column 0 and Saturday in
    		// column 6.
    		if(position<7){
    			viewDay = arrWeek[position];
    			if(position == 0){
    				mViewHolder.tv_caltext01.setTextColor(sundayColor);
    			}else if(position == 6){
    				mViewHolder.tv_caltext01.setTextColor(saturdayColor);
    			}else{
    				mViewHolder.tv_caltext01.setTextColor(thisMonColor);
    			}
    		}else{
    			// A date of 0 or less falls before the 1st, so the cell shows the previous month's
    			// day; January wraps to December of the year before.
    			if(date<1) {
    				date = bdate;
    				//전월 날짜 : 흐리게 
    				if(month==1){
    					v_year = year-1;
    					v_month = 12;
    				}else{
    					v_month = month-1;
    				}
    				
    				mViewHolder.tv_caltext01.setTextColor(notThisMonColor);
    				mViewHolder.tv_caltext01.setTextAppearance(mCalContext, 0);
    			}else if(date>END_DAY){
    				// Trailing cells derive their day from position, so re-binding gives the same number.
    				date = date - END_DAY;
    				//다음월 날짜 : 흐리게 
    				if(month==12){
    					// December wraps to January of the next year.
    					v_year = year+1;
    					v_month = 1;
    				}else{
    					v_month = month+1;
    				}
    				
    				mViewHolder.tv_caltext01.setTextColor(notThisMonColor);
    				mViewHolder.tv_caltext01.setTextAppearance(mCalContext, 0);
    			}else{
    				//이번달 날짜   
    				//SAT 컬러 : position+1값 7로 나눌경우 나머지 0
    				if((position+1)%7==0){
    					mViewHolder.tv_caltext01.setTextColor(saturdayColor);
    				}else if((position+1)%7==1){
    					//SUN컬러 : position+1값 7로 나눌경우 나머지 1
    					mViewHolder.tv_caltext01.setTextColor(sundayColor);
    				}else{
    					mViewHolder.tv_caltext01.setTextColor(thisMonColor);
    				}
    			}
    		}
    		
    		// Headings keep their weekday text; only day cells show a number.
    		if(position>6){
    			viewDay = date+"";
    		}
    		// For heading cells date is at most 0, so they never match today's day of month.
    		int v_day = date;
			mViewHolder.tv_caltext01.setText(viewDay);

    		// Calendar.MONTH is zero-based, hence the +1 to compare with the 1-based v_month; a
    		// leading or trailing cell also matches when it shows today's date.
    		if(v_year== Calendar.getInstance().get(Calendar.YEAR) && (v_month) == (Calendar.getInstance().get(Calendar.MONTH)+1) && v_day == Calendar.getInstance().get(Calendar.DAY_OF_MONTH) ){
    			//컬러
    			mViewHolder.tv_caltext01.setTextColor(todayColor);
    			// Both branches reset the background, so a recycled cell never keeps the heading
    			// colour.
    			mViewHolder.tv_caltext01.setBackgroundColor(dayGrayColor);;
    			if(mViewHolder.tv_caltext02 != null) mViewHolder.tv_caltext02.setBackgroundColor(dayGrayColor);
    			if(mViewHolder.tv_caltext03 != null) mViewHolder.tv_caltext03.setBackgroundColor(dayGrayColor);
    		}else{
    			mViewHolder.tv_caltext01.setBackgroundColor(dayGrayColor);;
    			if(mViewHolder.tv_caltext02 != null) mViewHolder.tv_caltext02.setBackgroundColor(dayGrayColor);
    			if(mViewHolder.tv_caltext03 != null) mViewHolder.tv_caltext03.setBackgroundColor(dayGrayColor);
    		}
    		
    		// Headings override the day background set just above.
    		if(position < 7){
    			mViewHolder.tv_caltext01.setBackgroundColor(weekColor);
    			if(mViewHolder.tv_caltext02 != null) mViewHolder.tv_caltext02.setBackgroundColor(weekColor);
    			if(mViewHolder.tv_caltext03 != null) mViewHolder.tv_caltext03.setBackgroundColor(weekColor);
    		}

    		String strMon;
    		String strDay;
    		
    		if(v_month<10){
    			strMon = "0"+v_month;
    		}else{
    			strMon = v_month+"";
    		}
    		if(v_day<10){
    			strDay = "0"+v_day;
    		}else{
    			strDay = v_day+"";
    		}
    		
    		// The listener captures this cell's month and day as finals, and each bind replaces
    		// it, so a recycled cell carries its new date.
    		final int j = v_month;
    		final int k = v_day;
    		convertView.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				String strMon;
    	    			String strDay;
    	    			if(j<10){
    	    				strMon = "0"+j;
    	    			}else{
    	    				strMon = j+"";
    	    			}
    	    			if(k<10){
    	    				strDay = "0"+k;
    	    			}else{
    	    				strDay = k+"";
    	    			}
    			}
    		});

    		return convertView;
    	}

    }
    
    
    /**
     * Holder for one grid cell, stored in the cell view's tag.
     */
    static final class ViewHolderCal {
		protected TextView tv_caltext01;
		protected TextView tv_caltext02;
		protected TextView tv_caltext03;
		protected LinearLayout ll_caltext;
  }
   
}
