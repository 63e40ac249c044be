/*
 * Binds CheckListItem records to leaveapprovallayout rows: the name with the request id as its
 * tag, a line joining type and date, and the purpose. Every text and the tag are reset on each
 * bind, so recycled rows carry nothing from their previous request. The list is held by reference,
 * not copied.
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
 * Lists the leave requests waiting for approval. The staff name view carries the request id as
 * its tag, which the approval screen reads from the tapped row.
 */
public class LeaveApprovalAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<CheckListItem> items;

    public LeaveApprovalAdapter(Context context, int textViewResourceId,List<CheckListItem> items) {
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
        // Ids are the record's hashCode widened to long.
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only new rows are inflated. A null list gives count 0, so getView never reads a null
        // list.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.leaveapprovallayout, null);

        TextView textViewStaffName= (TextView)convertView.findViewById(R.id.textViewStaffName);
        textViewStaffName.setText(items.get(position).getName());
        // The tag is reset on every bind, so it always matches the name shown.
        textViewStaffName.setTag(items.get(position).getId());

        TextView textViewLeaveDate= (TextView)convertView.findViewById(R.id.textViewLeaveDate);
        // Type and date are joined by one space: type "A" and date "B" show as "A B".
        textViewLeaveDate.setText(items.get(position).getType() + " " + items.get(position).getDate());

        TextView textViewLeavePurpose= (TextView)convertView.findViewById(R.id.textViewLeavePurpose);
        textViewLeavePurpose.setText(items.get(position).getPurpose());

        return convertView;
    }
}
