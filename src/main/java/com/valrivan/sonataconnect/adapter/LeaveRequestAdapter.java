/*
 * Binds NameFlag dates to leaverequestlayout rows, each with a checkbox whose ticks are written
 * back into the NameFlag objects themselves. The adapter keeps the caller's list, not a copy, so
 * the caller reads the ticked dates straight from its own list once the user is done.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.NameFlag;

import java.util.List;

/**
 * Lists the picked leave dates, each with a box ticked when the date is to be requested.
 */
public class LeaveRequestAdapter extends ArrayAdapter<NameFlag> {

    private LayoutInflater inflater;

    private List<NameFlag> items;

    public LeaveRequestAdapter(Context context, int textViewResourceId, List<NameFlag> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public NameFlag getItem(int position) {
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
        // Ids are each date's hashCode widened to long.
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A null list gives count 0, so getView runs only when there is a list to read.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.leaverequestlayout, null);

        TextView textViewLeave= (TextView)convertView.findViewById(R.id.textViewLeave);
        textViewLeave.setText(items.get(position).getLeaveDate());

        CheckBox checkBoxViewLeave= (CheckBox)convertView.findViewById(R.id.checkBoxViewLeave);
        // The old listener goes first, so a recycled box does not write this date's state into the
        // date it showed before; a tick is kept with its date for when the row is bound again.
        checkBoxViewLeave.setOnCheckedChangeListener(null);
        // Restores the date's saved tick. The box's prior state does not matter, because the
        // stored flag always decides what is shown.
        checkBoxViewLeave.setChecked(items.get(position).isChecked());
        checkBoxViewLeave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the one this row was last bound to, since each bind replaces the
                // listener. Writes go to the caller's NameFlag.
                items.get(position).setChecked(isChecked);
            }
        });

        return convertView;
    }
}
