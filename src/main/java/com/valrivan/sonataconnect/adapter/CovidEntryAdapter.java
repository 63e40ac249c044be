/*
 * Binds BookRecord entries to rows showing a staff name, a "location | sub-location" line, whether
 * the entry is for the staff member or a family member, and the updated-on value. Count, item and
 * id use the adapter's own list field, with a null list counting as empty.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.BookRecord;

import java.util.List;

public class CovidEntryAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<BookRecord> items;

    public CovidEntryAdapter(Context context, int textViewResourceId,List<BookRecord> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public BookRecord getItem(int position) {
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
            convertView = inflater.inflate(R.layout.covidentrylayout, null);

        TextView txtStaff= (TextView)convertView.findViewById(R.id.textStaff);
        txtStaff.setText(items.get(position).getStaffName());

        // The staff id is kept as the name view's tag, so it can be read back from the row.
        txtStaff.setTag(items.get(position).getStaffId());

        TextView textLocation= (TextView)convertView.findViewById(R.id.textLocation);
        // Both parts are joined with " | " by plain concatenation, so a null part prints as
        // "null".
        textLocation.setText(items.get(position).getLocation() + " | " + items.get(position).getSubLocation());

        TextView textStatus= (TextView)convertView.findViewById(R.id.textStatus);
        // The default is set first so that a recycled row which showed "Self" is reset. Only an
        // isSelf value of "true", in any letter case, switches it, while "yes" or null leave
        // "Family Member".
        textStatus.setText("Family Member");
        boolean self= Boolean.parseBoolean(items.get(position).getIsSelf());
        if(self)
            textStatus.setText("Self");

        TextView textUpdatedOn= (TextView)convertView.findViewById(R.id.textUpdatedOn);
        textUpdatedOn.setText(items.get(position).getUpdatedOn());

        return convertView;
    }







}
