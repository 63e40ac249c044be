/*
 * Binds OrderRecord plans to editplanlayout rows, one plan per row. The record is read once per
 * bind and all five text views are overwritten, so a recycled row shows nothing from its last
 * plan. Item, count and id read as null, 0 and 0 for a null list, and the list is kept by
 * reference, not copied.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.OrderRecord;

import java.util.List;

/**
 * Lists OrderRecord plan rows: plan date and time, region, branch, center and OutStation text.
 */
public class PlanEditAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<OrderRecord> items;

    public PlanEditAdapter(Context context, int textViewResourceId,List<OrderRecord> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public OrderRecord getItem(int position) {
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
        // Ids are each plan's hashCode widened to long.
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Only new rows are inflated. getCount is 0 for a null list, so getView never meets one.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.editplanlayout, null);

        OrderRecord plan= items.get(position);

        TextView txtPlanDate= (TextView)convertView.findViewById(R.id.txtPlanDate);
        // Date and time are joined by two spaces: date "A" and time "B" show as "A  B".
        txtPlanDate.setText(plan.getPlanDate() + "  " + plan.getPlanTime());

        TextView txtPlanRegion= (TextView)convertView.findViewById(R.id.txtPlanRegion);
        txtPlanRegion.setText(plan.getRegion());

        TextView txtPlanBranch= (TextView)convertView.findViewById(R.id.txtPlanBranch);
        txtPlanBranch.setText(plan.getBranch());

        TextView txtPlanCenter= (TextView)convertView.findViewById(R.id.txtPlanCenter);
        txtPlanCenter.setText(plan.getCenter());

        TextView txtPlanOutStation= (TextView)convertView.findViewById(R.id.txtPlanOutStation);
        // The OutStation text is shown as the getter returns it, with no mapping.
        txtPlanOutStation.setText(plan.getOutStation());

        return convertView;
    }
}
