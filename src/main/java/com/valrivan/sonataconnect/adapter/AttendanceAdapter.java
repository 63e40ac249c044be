/*
 * Binds ContactInfo entries to attendance rows showing name, leave status and designation. Count,
 * item and id come from the adapter's own list field, which a null list turns into an empty
 * adapter, while getView reads the same field directly.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.ContactInfo;

import java.util.List;

public class AttendanceAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<ContactInfo> items;

    public AttendanceAdapter(Context context, int textViewResourceId,List<ContactInfo> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ContactInfo getItem(int position) {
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
        // The id is the element's hashCode widened to long, so ids follow however ContactInfo
        // defines hashCode and two entries can share one.
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Rows are recycled: a view is inflated only when none is handed back, and every field
        // below is rewritten so nothing from its earlier position remains.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.attendancelayout, null);

        TextView txtAttName= (TextView)convertView.findViewById(R.id.txtAttName);
        txtAttName.setText(items.get(position).getName());
        // The contact id is stored as the name view's tag, so it can be read from the row without
        // the list.
        txtAttName.setTag(items.get(position).getId());

        TextView txtLeaveStatus= (TextView)convertView.findViewById(R.id.textLeaveStatus);
        txtLeaveStatus.setText(items.get(position).getLeaveStatus());

        TextView txtAttDesignation= (TextView)convertView.findViewById(R.id.txtAttDesignation);
        txtAttDesignation.setText(items.get(position).getDesignation());


        return convertView;
    }
}
