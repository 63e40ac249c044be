/*
 * Feeds a ListView from a TransactionRecord list. It inflates claimapprovallayout only when no
 * recycled row is offered, then fills just the staff name and its tag. The list is kept by
 * reference, not copied, so changes to the caller's list show after notifyDataSetChanged.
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

/**
 * Lists the claims waiting for approval. The staff name view carries the claim id as its tag, which
 * ClaimApprovalActivity sends as RequestID.
 */
public class ClaimApprovalAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<TransactionRecord> items;

    public ClaimApprovalAdapter(Context context, int textViewResourceId,List<TransactionRecord> items) {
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

    /**
     * Row ids are the record's hashCode widened to long, so records with equal hash codes share an
     * id.
     */
    @Override
    public long getItemId(int position) {
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A null list gives a count of 0, so getView is never asked for a row and can read items
        // directly.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.claimapprovallayout, null);

        TextView textViewStaffName= (TextView)convertView.findViewById(R.id.textViewStaffName);
        textViewStaffName.setText(items.get(position).getStaffName());
        // The tag is set on every bind, so a recycled row never keeps the previous claim's id.
        textViewStaffName.setTag(items.get(position).getClaimId());

        return convertView;
    }
}
