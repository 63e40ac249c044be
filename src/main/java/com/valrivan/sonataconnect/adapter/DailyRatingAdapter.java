/*
 * Binds ItemDetails records to dailyoperationratinglayout rows for a ListView. Recycled rows are
 * reused, and all three text fields and the tag are reset on each bind. Item, count and id read as
 * null, 0 and 0 when the list is null, and the list is held by reference, not copied.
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
 * Lists the cases to rate: center, client code (tagged with the client id) and the staff to rate.
 */
public class DailyRatingAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<ItemDetails> items;

    public DailyRatingAdapter(Context context, int textViewResourceId,List<ItemDetails> items) {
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
        // Ids come from the record's hashCode, so equal hashes mean equal ids.
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // The row is inflated with a null parent, so the layout's root layout_ attributes are not
        // applied. A null list gives count 0, so this method never reads one.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.dailyoperationratinglayout, null);

        ((TextView)convertView.findViewById(R.id.txtCenterName)).setText(items.get(position).getId());
        TextView txtClientCode= (TextView)convertView.findViewById(R.id.txtClientCode);
        // getWeight fills the client code view and getColor becomes its tag. getId fills the
        // center view and getSize fills the staff view.
        txtClientCode.setText(items.get(position).getWeight());
        txtClientCode.setTag(items.get(position).getColor());
        ((TextView)convertView.findViewById(R.id.txtStaff)).setText(items.get(position).getSize());


        return convertView;
    }
}
