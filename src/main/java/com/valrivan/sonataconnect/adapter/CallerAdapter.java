/*
 * Binds TaskItem entries to caller rows, with the staff name in the first text view and the phone
 * number in both the second and the third. Count, item and id come from the adapter's own list
 * field; a null list counts as empty.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.TaskItem;

import java.util.List;

public class CallerAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<TaskItem> items;

    public CallerAdapter(Context context, int textViewResourceId,List<TaskItem> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public TaskItem getItem(int position) {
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
        // Ids are each item's hashCode widened to long, so items with equal hash codes get equal
        // ids.
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A view is inflated only when the list offers none to recycle; otherwise the old row's
        // views are overwritten below.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.callerview, null);

        // The item is fetched once and reused for every field of the row.
        TaskItem taskItem= items.get(position);

        TextView txtHoliday_v= (TextView)convertView.findViewById(R.id.txtHoliday_v);
        txtHoliday_v.setText(taskItem.getStaffName());

        TextView txtDate_v= (TextView)convertView.findViewById(R.id.txtDate_v);
        txtDate_v.setText(taskItem.getPhoneNumber());


        TextView txtDay_v= (TextView)convertView.findViewById(R.id.txtDay_v);
        txtDay_v.setText(taskItem.getPhoneNumber());
        // The staff id is kept on this view's tag, not on the name view.
        txtDay_v.setTag(taskItem.getStaffId());




        return convertView;
    }
}
