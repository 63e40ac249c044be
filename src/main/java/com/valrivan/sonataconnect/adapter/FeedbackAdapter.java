/*
 * Binds each ComplaintItem to a viewfeedbackdialog row. It inflates only when the ListView passes
 * no recycled row, then overwrites all four text views, so nothing from a previous complaint stays
 * visible. The adapter keeps the caller's list itself, not a copy, so edits to it appear after
 * notifyDataSetChanged.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.ComplaintItem;

import java.util.List;

/**
 * Lists ComplaintItem complaints or the responses to one: text, date, status and days. A null
 * list reads as empty for count, item and id.
 */
public class FeedbackAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<ComplaintItem> items;

    public FeedbackAdapter(Context context, int textViewResourceId,List<ComplaintItem> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ComplaintItem getItem(int position) {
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
        // The id is the item's hashCode widened to long, so items with equal hashes share an id.
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A null list makes getCount 0, so getView runs only with a real list and reads it without
        // a null check.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.viewfeedbackdialog, null);

        // There is no view holder, so findViewById runs again for each row shown.
        TextView txtComplain= (TextView)convertView.findViewById(R.id.txtComplain);
        txtComplain.setText(items.get(position).getComplain());

        TextView txtComplainDate= (TextView)convertView.findViewById(R.id.txtComplainDate);
        txtComplainDate.setText(items.get(position).getComplainDate());

        TextView txtStatus= (TextView)convertView.findViewById(R.id.txtStatus);
        txtStatus.setText(items.get(position).getStatus());

        TextView txtDays= (TextView)convertView.findViewById(R.id.txtDays);
        txtDays.setText(items.get(position).getDays());

        return convertView;
    }
}
