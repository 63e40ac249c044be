/*
 * Binds CheckListItem records to leave_layout rows. The first and last lines are filled through
 * the overridable title and detail hooks, and the middle line always comes from getDate.
 * Subclasses such as HolidayCalendarAdapter change what a row shows by overriding those two hooks
 * instead of getView.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.CheckListItem;

import java.util.List;

/**
 * Lists holidays: name, date and day. A null list reads as empty for count, item and id.
 */
public class HolidayListAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<CheckListItem> items;

    public HolidayListAdapter(Context context, int textViewResourceId,List<CheckListItem> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public CheckListItem getItem(int position) {
        if(items!=null)
            return items.get(position);
        else
        return null;

    }

    @Override
    public int getCount() {
        if(items!=null)
            return items.size();
        else
            return 0;

    }

    @Override
    public long getItemId(int position) {
        // The id is the record's hashCode widened to long, so equal hashes give equal ids.
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each new row is inflated once with a null parent; recycled rows are refilled, never
        // re-inflated.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.leave_layout, null);

        // The record is read once, so both hooks and the date use the same record. A null list
        // gives a count of 0, so this line never runs without a list.
        CheckListItem item= items.get(position);

        TextView txtHoliday_v= (TextView)convertView.findViewById(R.id.txtHoliday_v);
        txtHoliday_v.setText(title(item));

        TextView txtDate_v= (TextView)convertView.findViewById(R.id.txtDate_v);
        // The date does not go through a hook, so every subclass shows it here.
        txtDate_v.setText(item.getDate());

        TextView txtDay_v= (TextView)convertView.findViewById(R.id.txtDay_v);
        txtDay_v.setText(detail(item));

        return convertView;
    }

    /** The row's first line: the holiday's name. */
    protected String title(CheckListItem item) {
        return item.getName();
    }

    /** The row's last line: the holiday's week day. */
    protected String detail(CheckListItem item) {
        return item.getDay();
    }
}
