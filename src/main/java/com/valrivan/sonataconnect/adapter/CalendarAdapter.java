/*
 * Fills a month grid in which each cell is one Date from the given list. A cell shows its day
 * number, a background that marks whether it falls in the month and year of the given Calendar,
 * and a count of the events on that day. Event dates are strings that are parsed again for every
 * cell, and count, item and position all work on the date list.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.Utility.CalendarEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends ArrayAdapter {

    LayoutInflater inflater;
    Calendar calendar;
    List<Date> dates;
    List<CalendarEvent> events;

    public CalendarAdapter(Context context, List<Date> dates, Calendar currentDate, List<CalendarEvent> events)
    {
        // Only the layout id reaches the superclass, with no list, so getCount, getItem and
        // getPosition are overridden to use dates.
        super(context, R.layout.single_cell_layout);
        this.dates=dates;
        this.calendar=currentDate;
        this.events=events;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Parses with one fixed pattern in the English locale; on a ParseException it prints the trace
     * and returns null.
     */
    private Date parseDate(String date)
    {
       final String inputFormat="yyyy-MM-ddd";
       SimpleDateFormat inputParser=new SimpleDateFormat(inputFormat, Locale.ENGLISH);
       Date d=null;
        try {
             d=inputParser.parse(date);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }
        return d;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public int getPosition(Object item) {
        return dates.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Date cellDate=dates.get(position);
        Calendar cal=Calendar.getInstance();
        cal.setTime(cellDate);

        int date=cal.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, so 1 is added here, and the event check below adds 1 the
        // same way so both sides compare on the same scale.
        int month=cal.get(Calendar.MONTH) + 1;
        int year=cal.get(Calendar.YEAR);

        int currentMonth=calendar.get(Calendar.MONTH) + 1;
        int currentYear= calendar.get(Calendar.YEAR);

        if(convertView==null)
         convertView = inflater.inflate(R.layout.single_cell_layout, parent, false);

         if(month==currentMonth && year==currentYear)
             convertView.setBackgroundColor(getContext().getResources().getColor(R.color.secondaryTextColor));
         else
             convertView.setBackgroundColor(getContext().getResources().getColor(R.color.primaryLightColor));

        TextView day= convertView.findViewById(R.id.calendar_day);
        TextView events_id= convertView.findViewById(R.id.events_id);

        day.setText(String.valueOf(date));
        // Cleared first because a recycled cell may still show the count for the day it held
        // before.
        events_id.setText("");

        Calendar eventCalendar= Calendar.getInstance();
        List<String> arrayList=new ArrayList<String>();

        for(int i=0;i<events.size();i++){
            eventCalendar.setTime(parseDate(events.get(i).getDate()));
            if(date==eventCalendar.get(Calendar.DAY_OF_MONTH) && month==eventCalendar.get(Calendar.MONTH)+1 && year==eventCalendar.get(Calendar.YEAR)){
                 arrayList.add(events.get(i).getTitle());
                // The label is rewritten on every match with the running total, so it ends as the
                // full count: two matching events give "2 Tasks", and none leaves it empty.
                events_id.setText(arrayList.size() + " Tasks");
            }
        }
        return convertView;
    }
}
