/*
 * Binds a list of ItemDetails to rows inflated from myteamlayout, one row per list entry. The
 * constructor keeps its own reference to the list as well as handing it to ArrayAdapter. getCount,
 * getItem, getItemId and getView all read that reference. The count and lookups treat a null list
 * as empty.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.ItemDetails;

import java.util.List;

/**
 * Lists the team's visit plans: staff name, branch, plan time, plan date and posting.
 */
public class TeamAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    /**
     * Same list handed to ArrayAdapter; the overrides below read it directly rather than going
     * through the parent.
     */
    private List<ItemDetails> items;

    public TeamAdapter(Context context, int textViewResourceId,List<ItemDetails> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ItemDetails getItem(int position) {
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
        // The id is the record's hashCode. ItemDetails shows no override of it, so the id follows
        // the object's identity, not its field values.
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A recycled row is reused as it is. Only when the list view passes no row is a new one
        // inflated, with no parent attached.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.myteamlayout, null);

        // Row fields map to ItemDetails by position, not by name: id fills staff name, label the
        // branch, color the plan time, size the plan date and weight the posting.
        TextView textStaffName= (TextView)convertView.findViewById(R.id.textStaffName);
        textStaffName.setText(items.get(position).getId());

        TextView textBranch= (TextView)convertView.findViewById(R.id.textBranch);
        textBranch.setText(items.get(position).getLabel());

        TextView textPlanTime= (TextView)convertView.findViewById(R.id.textPlanTime);
        textPlanTime.setText(items.get(position).getColor());

        TextView textPlanDate= (TextView)convertView.findViewById(R.id.textPlanDate);
        textPlanDate.setText(items.get(position).getSize());

        TextView textPosting= (TextView)convertView.findViewById(R.id.textPosting);
        textPosting.setText(items.get(position).getWeight());

        return convertView;
    }
}
