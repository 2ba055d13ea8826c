/*
 * Shows songs grouped by the month they were added as a scrolling stack of month calendars, each
 * with a day grid. onCreateView starts CalendarLoadTask, which reads a year-month to song-list map
 * in the background and turns each usable entry into a CalendarInfo in calList. onPostExecute then
 * calls setLayout, which adds one card per month to ll_cal_list through setCalendar. The first
 * four cards get a CalGridAdapter right away, while later cards start collapsed and build their
 * adapter on first expand. Each grid cell is a weekday header, a day of the month, or a spill-over
 * day from a neighbouring month, and days with a matching song show album art and open the song
 * list for that date.
 */
package com.altanex.musicplayer.fragment.date;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoaderNew;
import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.data.CalendarInfo;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.fragment.MusicFragment;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class CalendarFragment extends MusicFragment {
    /**
     * Filled by CalendarLoadTask in the background and read only after onPostExecute runs, in the
     * map's iteration order.
     */
    ArrayList<CalendarInfo> calList = new ArrayList<CalendarInfo>();

    View v;
    ScrollView sv_calendar;
    LinearLayout ll_cal_list;

    LayoutInflater inflater;
    /**
     * Keys are expected as year and month joined by "-", and values are the songs of that month.
     */
    LinkedHashMap<String, ArrayList<SongData>> mSongListMap;

    @Override
    public void onDestroy() {
        // ll_cal_list is assigned only in setLayout, so if the view is destroyed before the load
        // task finishes it is still null and the exception is logged instead of escaping.
        try {
            ll_cal_list.removeAllViews();
        } catch (Exception e) {
            Logger.error( e);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_calendar, null);
        // The same fragment instance can create its view again, so the list is emptied first to
        // keep the new task from appending months a second time.
        calList.clear();
        // The returned view stays empty until the task's onPostExecute fills it.
        new CalendarLoadTask().execute();
        return v;
    }

    private void setLayout() {
        ll_cal_list = (LinearLayout)v.findViewById(R.id.ll_cal_list);
        sv_calendar = (ScrollView)v.findViewById(R.id.sv_calendar);
        try {
            // The inflater field must be set here before any setCalendar call, because setCalendar
            // inflates each month card with it.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int size = calList.size();
            for(int i = 0; i < size; i++) {
                // Indexes 0 to 3, so the first four months, start expanded with a grid, and every
                // later month starts collapsed to keep the first layout pass small.
                if(i > 3) {
                    setCalendar(calList.get(i), false);
                } else {
                    setCalendar(calList.get(i), true);
                }
            }
        } catch (Exception e) {
            Logger.error( e);
        }
    }

    /**
     * Inflates one month card, fills its header, wires the month title click and the collapse
     * toggle, and appends the card to ll_cal_list, so cards appear in call order.
     */
    private void setCalendar(final CalendarInfo calInfo, boolean isGridView) {
        final LinearLayout ll_cal_grid = (LinearLayout)inflater.inflate(R.layout.adapter_calendarlist, null);
        final TextView tv_cal_mon = (TextView)ll_cal_grid.findViewById(R.id.tv_cal_mon);
        final TextView tv_cal_year = (TextView)ll_cal_grid.findViewById(R.id.tv_cal_year);
        final TextView tv_cal_num = (TextView) ll_cal_grid.findViewById(R.id.tv_cal_num);
        final View v_adapter_cal = ll_cal_grid.findViewById(R.id.v_adapter_cal);
        final ImageView iv_cal_collapse = (ImageView)ll_cal_grid.findViewById(R.id.iv_cal_collapse);

        LinearLayout ll_cal_date_area = (LinearLayout)ll_cal_grid.findViewById(R.id.ll_cal_date_area);
        LinearLayout ll_cal_num_area = (LinearLayout)ll_cal_grid.findViewById(R.id.ll_cal_num_area);

        SimpleDateFormat yearMonFormat = new SimpleDateFormat("yyyy-MM",
                getActivity().getResources().getConfiguration().locale);
        SimpleDateFormat monFormat = new SimpleDateFormat("MMM",
                getActivity().getResources().getConfiguration().locale);
        String monthStr = "";
        try {
            // Parses the year and month into a Date only to get the locale's short month name, for
            // example month 3 gives "Mar" in English; if parsing fails the month text stays empty.
            Date yearMonDate = yearMonFormat.parse(calInfo.getYear()+"-"+calInfo.getMonth());
            monthStr = monFormat.format(yearMonDate);
            tv_cal_mon.setText(monthStr);
        } catch (Exception e) {
            Logger.error( e);
        }

        tv_cal_year.setText(""+calInfo.getYear());
        tv_cal_num.setText(""+calInfo.getNum());

        // Copied into a final local so the click listener below can read it.
        final String mon = monthStr;

        ll_cal_num_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the song list of this month
                Intent intent = new Intent(getActivity(), FrogActivity.class);
                intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
                intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_CALENDAR_SONGS);
                try {
                    // The month is zero-padded by getDateText, so month 3 is sent as the year
                    // followed by "-03", matching the date form used for the day cells.
                    intent.putExtra("CAL_DATE", calInfo.getYear()+"-"+getDateText(calInfo.getMonth()));
                    intent.putExtra("TITLE_NAME", mon+" "+calInfo.getYear());
                } catch (Exception e) {
                    Logger.error( e);
                }
                getActivity().startActivity(intent);
            }

        });
        GridView cal_gridview = (GridView)ll_cal_grid.findViewById(R.id.gv_calendar);
        // A collapsed card hides its grid, gets no adapter yet and shows the theme's calBottomIcon
        // as the expand hint.
        if(isGridView) {
            CalGridAdapter calAdapter = new CalGridAdapter(getActivity(), calInfo.getYear(), calInfo.getMonth(), calInfo.getSongList());
            cal_gridview.setAdapter(calAdapter);
        } else {
            cal_gridview.setVisibility(View.GONE);
            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.calBottomIcon, typedValue, true);
            iv_cal_collapse.setImageResource(typedValue.resourceId);
        }

        ll_cal_date_area.setOnClickListener(new View.OnClickListener() {
            // Per-card state lives in the listener: isView tracks whether the grid is shown, and
            // isFirst makes sure a card that started collapsed builds its adapter only once.
            boolean isView = isGridView;
            boolean isFirst = true;

            @Override
            public void onClick(View v) {
                // collapse or expand the month grid

                if(isView) {
                    isView = false;
                    cal_gridview.setVisibility(View.GONE);
                    TypedValue typedValue = new TypedValue();
                    getActivity().getTheme().resolveAttribute(R.attr.calBottomIcon, typedValue, true);
                    iv_cal_collapse.setImageResource(typedValue.resourceId);
                } else {
                    isView = true;
                    // Cards that started expanded already have an adapter from setCalendar, so
                    // only initially collapsed cards create one, on their first expand.
                    if(!isGridView && isFirst) {
                        isFirst = false;
                        CalGridAdapter calAdapter = new CalGridAdapter(getActivity(), calInfo.getYear(), calInfo.getMonth(), calInfo.getSongList());
                        cal_gridview.setAdapter(calAdapter);
                    }
                    cal_gridview.setVisibility(View.VISIBLE);
                    TypedValue typedValue = new TypedValue();
                    getActivity().getTheme().resolveAttribute(R.attr.calTopIcon, typedValue, true);
                    iv_cal_collapse.setImageResource(typedValue.resourceId);

                    // Posting to the handler defers the measurement until after the layout pass
                    // triggered by making the grid visible, so the visible rectangles reflect the
                    // expanded card.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        public void run() {
                            DisplayMetrics metrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                            Rect rect_scroll = new Rect();
                            sv_calendar.getGlobalVisibleRect(rect_scroll);
                            int bottom = rect_scroll.bottom;

                            Rect rect = new Rect();
                            v_adapter_cal.getGlobalVisibleRect(rect);
                            int view_y = rect.bottom;

                            if(view_y >= metrics.heightPixels) {
                                // Scrolls by the card's bottom minus the scroll view's visible
                                // height; for example with scrollY 100, card bottom 1900 and
                                // scroll view top 200 and bottom 1800 the target is 100 + 1900 -
                                // 1800 + 200 = 400.
                                sv_calendar.smoothScrollTo(0, sv_calendar.getScrollY()+view_y-rect_scroll.bottom+rect_scroll.top);
                            }
                        }
                    });

                }
            }

        });
        ll_cal_list.addView(ll_cal_grid);

    }

    /**
     * No list adapter is used here, because the month cards are added straight into ll_cal_list.
     */
    @Override
    protected void setListViewAdapter() {

    }

    /**
     * Pads to two digits so built dates match the yyyy-MM-dd form, for example 3 gives "03" and 12
     * gives "12".
     */
    private String getDateText(int date) {
        String returnVal = "";
        if(date < 10) {
            returnVal = "0"+date;
        } else {
            returnVal = ""+date;
        }

        return returnVal;
    }

    /**
     * Holds a grid cell's label and album image so recycled cells skip findViewById, and is stored
     * as the cell view's tag.
     */
    static final class ViewHolderCal {
        protected TextView tv_caltext01;
        protected ImageView iv_cal_album;
    }

    /**
     * Renders one month as 49 cells: a row of seven weekday headers and six week rows of seven
     * days, padded with days of the previous and next months.
     */
    public class CalGridAdapter extends BaseAdapter {
        private int year = 0;
        private int month = 0;

        Calendar toDay;
        Calendar sDay;
        Calendar beDay;

        private Context mCalContext;
        private ArrayList<String> arrList;
        /**
         * Recomputed from sDay, toDay and beDay in every getView call: the weekday of the first
         * (Calendar.SUNDAY is 1), the month's length and the previous month's length.
         */
        int START_DAY_OF_WEEK;
        int END_DAY;
        int BEFORE_END_DAY;

        LayoutInflater inflater;
        /**
         * Reassigned on each getView call, so it only refers to the cell currently being bound.
         */
        ViewHolderCal mViewHolder;
        int todayColor;
        int sundayColor;
        int saturdayColor;
        int weekColor;
        int notThisMonColor;
        int thisMonColor;
        int dayGrayColor;

        private ArrayList<SongData> mSongList;
        private ImageLoaderNew imageLoaderLazyList;

        /**
         * The month is 1-based, as stored in CalendarInfo, and theme-dependent colors are resolved
         * through the hosting activity's theme.
         */
        public CalGridAdapter(Context c, int _year, int _month, ArrayList<SongData> songList) {
            mCalContext = c;

            inflater = (LayoutInflater) mCalContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            todayColor = mCalContext.getResources().getColor(R.color.cal_today_text);
            sundayColor = mCalContext.getResources().getColor(R.color.cal_sunday_text);
            saturdayColor = mCalContext.getResources().getColor(R.color.cal_saturday_text);

            TypedValue dayNotThisText = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.calDayNotThisTextColor, dayNotThisText, true);
            notThisMonColor = mCalContext.getResources().getColor(dayNotThisText.resourceId);

            TypedValue dayText = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.calDayTextColor, dayText, true);
            thisMonColor = mCalContext.getResources().getColor(dayText.resourceId);

            mSongList = songList;

            imageLoaderLazyList = new ImageLoaderNew(c, 2);

            calendarInit(_year, _month);
        }

        /**
         * Converts the 1-based month to Calendar's 0-based month; toDay and sDay both point at the
         * first of the shown month.
         */
        private void calendarInit(int _year, int _month) {
            toDay = Calendar.getInstance();
            year = _year;
            month = _month;

            toDay.set(year, month-1, 1);

            sDay = Calendar.getInstance();
            beDay = Calendar.getInstance();

            sDay.set(year, month - 1, 1);
            // Month minus two is the previous month in 0-based terms, and for January the value -1
            // rolls back to December of the previous year because Calendar is lenient by default.
            beDay.set(year, month - 2, 1);

        }

        @Override
        public int getCount() {
            // Seven header cells plus six weeks of seven days, enough for any month layout.
            return 49;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;

        }

        /**
         * Works out what each position shows: positions 0 to 6 are weekday names, and the rest map
         * to a day number, with v_year and v_month tracking which month that day belongs to for
         * the today highlight.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            boolean isIncludeSongs = false;
            int v_month = month;
            int v_year = year;

            SongData songData = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_calendartext, parent, false);
                mViewHolder = new ViewHolderCal();
                mViewHolder.tv_caltext01 = (TextView)convertView.findViewById(R.id.tv_caltext01);
                mViewHolder.iv_cal_album = (ImageView)convertView.findViewById(R.id.iv_cal_album);
                convertView.setTag(mViewHolder);
            }else {
                mViewHolder = (ViewHolderCal) convertView.getTag();
            }

            String[] arrWeek = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

            String viewDay = "";

            START_DAY_OF_WEEK = sDay.get(Calendar.DAY_OF_WEEK);
            END_DAY = toDay.getActualMaximum(Calendar.DAY_OF_MONTH);
            BEFORE_END_DAY = beDay.getActualMaximum(Calendar.DAY_OF_MONTH);

            // Position 7 is the Sunday of the first week, so the day number is position - 5 -
            // START_DAY_OF_WEEK; for a month starting on Wednesday (4), position 7 gives -2 and
            // position 10 gives 1.
            int date = position - 7 - (START_DAY_OF_WEEK - 2);
            // Equals BEFORE_END_DAY plus date, so with a 31-day previous month and a Wednesday
            // start, positions 7, 8 and 9 show 29, 30 and 31.
            int bdate = BEFORE_END_DAY - (START_DAY_OF_WEEK - 2 - (position - 7));

            if (position < 7) {
                viewDay = arrWeek[position];

                if (position == 0) {
                    mViewHolder.tv_caltext01.setTextColor(sundayColor);
                } else if (position == 6) {
                    mViewHolder.tv_caltext01.setTextColor(saturdayColor);
                } else {
                    mViewHolder.tv_caltext01.setTextColor(thisMonColor);
                }

            } else {

                if (date < 1) {
                    // day of the previous month
                    date = bdate;
                    // January's previous month is December of the year before, which the today
                    // check below relies on.
                    int bYear;
                    if (month == 1) {
                        bYear = year - 1;
                        v_year = bYear;
                        v_month = 12;
                    } else {

                        bYear = year;
                        v_month = month - 1;
                    }

                    mViewHolder.tv_caltext01.setTextColor(notThisMonColor);
                } else if (date > END_DAY) {
                    // day of the next month, counted from this cell so every pass gives the same number
                    date = date - END_DAY;
                    // With a 30-day month, a computed date of 31 becomes day 1 of the following
                    // month, and December rolls into January of the next year.
                    int nYear;

                    if (month == 12) {

                        nYear = year + 1;
                        v_year = nYear;
                        v_month = 1;
                    } else {
                        nYear = year;
                        v_month = month + 1;
                        v_year = nYear;
                    }

                    mViewHolder.tv_caltext01.setTextColor(notThisMonColor);
                } else {
                    // Within a week row, a position with (position + 1) % 7 == 0 is the Saturday
                    // column and one with (position + 1) % 7 == 1 is the Sunday column.
                    if ((position + 1) % 7 == 0) {
                        mViewHolder.tv_caltext01.setTextColor(saturdayColor);
                    } else if ((position + 1) % 7 == 1) {
                        mViewHolder.tv_caltext01.setTextColor(sundayColor);
                    } else {
                        mViewHolder.tv_caltext01.setTextColor(thisMonColor);
                    }

                    // set include song
                    try {
                        if(mSongList != null) {
                            int size = mSongList.size();
                            // Only days of the shown month are matched, using zero-padded
                            // yyyy-MM-dd against each song's added date, and the first matching
                            // song in list order supplies the album art.
                            String strDate = year+"-"+CalendarFragment.this.getDateText(month)+"-"+CalendarFragment.this.getDateText(date);
                            for(int i = 0; i < size; i++) {
                                SongData data = mSongList.get(i);
                                String songDate = data.getDate_added();
                                if(strDate.equals(songDate)) {
                                    songData = data;
                                    isIncludeSongs = true;
                                    break;
                                }
                            }
                        }

                    } catch (Exception e) {
                        Logger.error( e);
                    }

                    viewDay = date + "";
                }

                // Every day cell's label becomes its final day number, including the remapped
                // neighbour-month days.
                if (position > 6) {
                    viewDay = date + "";
                }
            }

            int v_day = date;

            if(isIncludeSongs && songData != null) {
                mViewHolder.iv_cal_album.setVisibility(View.VISIBLE);
                imageLoaderLazyList.DisplayImage(mCalContext, songData.getAlbum_id(), mViewHolder.iv_cal_album);
            } else {
                mViewHolder.iv_cal_album.setVisibility(View.GONE);
                mViewHolder.tv_caltext01.setText(viewDay);
            }

            // Header cells never match, since their date is at most 0, while spill-over days can
            // match because v_year and v_month were moved to the neighbouring month.
            if(v_year == Calendar.getInstance().get(Calendar.YEAR) &&
                    v_month == Calendar.getInstance().get(Calendar.MONTH)+1 &&
                            v_day == Calendar.getInstance().get(Calendar.DATE)) {
                mViewHolder.tv_caltext01.setTextColor(todayColor);
            }

            final int day = date;
            if(isIncludeSongs) {
                // Move song list activity
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mSongList != null) {
                                // Rebuilt inside the click so the listener carries only the final
                                // day number captured above.
                                String strDate = year+"-"+CalendarFragment.this.getDateText(month)+"-"+CalendarFragment.this.getDateText(day);
                                String dateStr = "";
                                try {
                                    SimpleDateFormat yearMonFormat = new SimpleDateFormat("yyyy-MM-dd",
                                            getActivity().getResources().getConfiguration().locale);
                                    Date yearMonDate = yearMonFormat.parse(strDate);

                                    // The title uses the device's medium date format, and if
                                    // parsing fails the title is left empty while the activity
                                    // still opens.
                                    DateFormat df = android.text.format.DateFormat.getMediumDateFormat(getActivity());
                                    dateStr = df.format(yearMonDate);
                                } catch (Exception e) {
                                    Logger.error( e);
                                }

                                Intent intent = new Intent(getActivity(), FrogActivity.class);
                                intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
                                intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_CALENDAR_SONGS);
                                intent.putExtra("TITLE_NAME", dateStr);
                                intent.putExtra("CAL_DATE", strDate);
                                getActivity().startActivity(intent);
                            }
                        } catch (Exception e) {
                            Logger.error( e);
                        }
                    }

                });
            } else {
                // Views are recycled, so a cell that once held a song day must lose its old
                // listener and clickability.
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
            }

            return convertView;
        }
    }

    private class CalendarLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // calList is filled here on the background thread and only read later on the UI thread
            // in onPostExecute.
            mSongListMap = MusicUtils.getSongListCalendarForDB(getActivity());

            Set<Map.Entry<String, ArrayList<SongData>>> set = mSongListMap.entrySet();

            Iterator<Map.Entry<String, ArrayList<SongData>>> it = set.iterator();

            while(it.hasNext()){
                try {
                    Map.Entry<String, ArrayList<SongData>> e = it.next();
                    String date = e.getKey();
                    ArrayList<SongData> list = e.getValue();

                    String year = "";
                    String mon = "";
                    // A key such as a year followed by "-03" yields two tokens; a key with an odd
                    // number of parts throws on the second nextToken, which is logged and skips
                    // that entry.
                    StringTokenizer st1 = new StringTokenizer(date, "-");
                    while(st1.hasMoreTokens()){
                        year = st1.nextToken();
                        mon = st1.nextToken();
                    }

                    // Entries with a missing year or month, a null list or no songs are dropped,
                    // and a non-numeric part throws in parseInt and is skipped the same way.
                    if(!"".equals(year) && !"".equals(mon) && list != null &&list.size() > 0) {
                        CalendarInfo info = new CalendarInfo();
                        info.setYear(Integer.parseInt(year));
                        info.setMonth(Integer.parseInt(mon));
                        info.setNum(list.size());
                        info.setSongList(list);

                        calList.add(info);
                    }
                } catch (Exception e) {
                    Logger.error( e);
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            // Runs on the UI thread once all months are collected, so the cards are built in one
            // pass.
            setLayout();
        }

    }
}
