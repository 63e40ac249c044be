/*
 * Binds AddressRecord entries to rows showing a name, a center name, a resolved value and a
 * collected-of-total figure. Count, item and id read the adapter's own list field, with a null
 * list counting as empty and ids taken from each record's hashCode.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.AddressRecord;

import java.util.List;

public class CenterPreAssignAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<AddressRecord> items;

    public CenterPreAssignAdapter(Context context, int textViewResourceId,List<AddressRecord> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public AddressRecord getItem(int position) {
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


        // Recycled rows are reused, and all four fields are set on every bind so none keeps an
        // older record's text. The last field is formatted as "collected / total" through %s, so
        // collected 3 and total 10 give "3 / 10".
        if(convertView==null)
            convertView = inflater.inflate(R.layout.centerpreassignlayout, null);

        ((TextView)convertView.findViewById(R.id.txtName)).setText(items.get(position).getName());
        ((TextView)convertView.findViewById(R.id.txtCenterName)).setText(items.get(position).getCenterName());
        ((TextView)convertView.findViewById(R.id.txtResolved)).setText(items.get(position).getResolved());
        ((TextView)convertView.findViewById(R.id.txtCollected)).setText(String.format("%s / %s", items.get(position).getCollected(), items.get(position).getTotal()));


        return convertView;
    }
}
