package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.Location2;

import java.util.List;

/**
 * Lists the staff awaiting verification: name, designation, and unit with joining date. The
 * count, item and id methods treat a null list as empty.
 */
public class VerificationAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<Location2> items;

    public VerificationAdapter(Context context, int textViewResourceId,List<Location2> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Location2 getItem(int position) {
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
        // Ids come from hashCode, so two different rows can share an id.
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if(convertView==null)
            convertView = inflater.inflate(R.layout.verificationlayout, null);

        TextView txtHoliday_v= (TextView)convertView.findViewById(R.id.txtHoliday_v);
        txtHoliday_v.setText(items.get(position).getName());
        // The staff id and the designation are kept as view tags so they can be read back from
        // the row without the list.
        txtHoliday_v.setTag(items.get(position).getStaffId());

        TextView txtDate_v= (TextView)convertView.findViewById(R.id.txtDate_v);
        txtDate_v.setText(items.get(position).getDesignation());
        txtDate_v.setTag(items.get(position).getDesignation());

        TextView txtDay_v= (TextView)convertView.findViewById(R.id.txtDay_v);
        txtDay_v.setText(items.get(position).getUnitJoiningDate());


        return convertView;
    }
}
