/*
 * Binds LinkEntry entries to rows showing a staff name and a designation. It relabels the row's
 * center field as "Designation", hides the resolved fields and captions the row "Assign Staff".
 * Count, item and id use the adapter's own list field, and a null list counts as empty.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.LinkEntry;

import java.util.List;

public class CenterAssignAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<LinkEntry> items;

    public CenterAssignAdapter(Context context, int textViewResourceId,List<LinkEntry> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public LinkEntry getItem(int position) {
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
            convertView = inflater.inflate(R.layout.cneterassignlayout, null);

        TextView txtName= (TextView)convertView.findViewById(R.id.txtName);
        txtName.setText(items.get(position).getName());
        // The staff id and the designation id are kept as tags on their text views, so both can be
        // read back from the row.
        txtName.setTag(items.get(position).getStaffId());

        TextView txtCenterName= (TextView)convertView.findViewById(R.id.txtCenterName);

        // Exact, case-sensitive matches pick the text colour: "Hub Incharge" gets dark blue
        // rgb(0,0,153) and "Branch Manager" gets orange rgb(204,102,0). Any other designation
        // leaves the colour as it was.
        if(items.get(position).getDesignation().equals("Hub Incharge"))
        {
            txtCenterName.setTextColor(Color.rgb(0,0,153));
        }
        else if(items.get(position).getDesignation().equals("Branch Manager"))
        {
            txtCenterName.setTextColor(Color.rgb(204,102,0));
        }
        txtCenterName.setText(items.get(position).getDesignation());
        txtCenterName.setTag(items.get(position).getDesignationId());
        ((TextView)convertView.findViewById(R.id.txtCenterlable)).setText("Designation");

        TextView txtResolved= (TextView)convertView.findViewById(R.id.txtResolved);

        TextView txtResolvedlable= (TextView)convertView.findViewById(R.id.txtResolvedlable);
        TextView txtFeedback= (TextView)convertView.findViewById(R.id.txtFeedback);
        // INVISIBLE, unlike GONE, keeps the hidden views' space, so the remaining views stay where
        // the layout places them.
        txtResolved.setVisibility(View.INVISIBLE);
        txtResolvedlable.setVisibility(View.INVISIBLE);
        txtFeedback.setText("Assign Staff");


        return convertView;
    }
}
