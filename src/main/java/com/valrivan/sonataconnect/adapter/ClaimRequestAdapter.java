/*
 * Binds TransactionRecord claims to rows showing the comment, the status and a total summed from
 * four amount strings. Count, item and id use the adapter's list field, and a null list counts as
 * empty.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.TransactionRecord;

import java.util.List;

public class ClaimRequestAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    List<TransactionRecord> items;

    public ClaimRequestAdapter(Context context, int textViewResourceId,List<TransactionRecord> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public TransactionRecord getItem(int position) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if(convertView==null)
            convertView = inflater.inflate(R.layout.claimrequestlayout, null);

        TextView textViewTravelPlace_= (TextView)convertView.findViewById(R.id.textViewTravelPlace_);
        textViewTravelPlace_.setText(items.get(position).getComment());
        // The claim id is stored as the comment view's tag, so the row itself carries it.
        textViewTravelPlace_.setTag(items.get(position).getClaimId());

        TextView TextViewTraveldate= (TextView)convertView.findViewById(R.id.TextViewTraveldate);
        TextViewTraveldate.setText(items.get(position).getStatus());
        
        TextView textViewAmount= (TextView)convertView.findViewById(R.id.textViewAmount);
        // The travel, food, dsa and cab amounts are each parsed as int and added, so "100", "50",
        // "0" and "25" show 175. Each must be a whole-number string: a decimal, empty or null
        // value makes parseInt throw NumberFormatException, and a sum beyond int range wraps.
        textViewAmount.setText(String.valueOf(Integer.parseInt(items.get(position).getTravelAmount())
                + Integer.parseInt(items.get(position).getFoodAmount())
                + Integer.parseInt(items.get(position).getDsaAmount())
                + Integer.parseInt(items.get(position).getCabAmount())));

        return convertView;
    }
}
