/*
 * Binds PlaceRecord entries to rows showing a name with its reference, a mobile number and the os
 * value. Count, item and id use the adapter's own list field, with a null list counting as empty.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.PlaceRecord;

import java.util.List;

public class CustomerRequestAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<PlaceRecord> items;

    public CustomerRequestAdapter(Context context, int textViewResourceId,List<PlaceRecord> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public PlaceRecord getItem(int position) {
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
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    /**
     * Recycled views are filled in place, and each of the three fields is rewritten on every bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if(convertView==null)
            convertView = inflater.inflate(R.layout.customerrequestlms, null);

        TextView TextName= (TextView)convertView.findViewById(R.id.TextName);
        // %s joins name and reference as "name | reference", so "A" and "R7" give "A | R7", and a
        // null part prints as "null".
        TextName.setText(String.format("%s | %s", items.get(position).getName(), items.get(position).getReference()));
        // The record id is kept as the name view's tag, so the row carries it without the list.
        TextName.setTag(items.get(position).getId());

        TextView TextMobile= (TextView)convertView.findViewById(R.id.TextMobile);
        TextMobile.setText(items.get(position).getMobile());

        TextView TextOS= (TextView)convertView.findViewById(R.id.TextOS);
        TextOS.setText(items.get(position).getOs());

        return convertView;
    }
}
